package com.quavator.stub;

import com.quavator.stub.BackendStub.Call;
import com.quavator.stub.Store.Ad;
import com.quavator.stub.Store.Shop;

import java.util.ArrayList;
import java.util.List;

import static com.quavator.stub.BackendStub.fail;
import static com.quavator.stub.BackendStub.map;
import static com.quavator.stub.BackendStub.ok;

/**
 * The home page: its ads and the shops they link to.
 */
class HomeApi {
    /** ad/getAdList?page=: page 1 the banner, page 2 the ad list. */
    static Object ads(Call c) {
        List<Ad> ads = c.store.ads.get(c.param("page"));
        return ok(ads == null ? new ArrayList<Ad>() : ads);
    }

    /** shop/getShopIntroduction?shopUrl=: the shop of that subdomain. */
    static Object shopIntroduction(Call c) {
        Shop s = c.store.shopByUrl(c.param("shopUrl"));
        if (s == null) {
            return fail("店铺不存在");
        }
        return ok(map("id", s.id, "enterprise", s.enterprise, "imgUrl", s.imgUrl, "businessName", s.businessName,
                "province", s.province, "city", s.city, "address", s.address));
    }
}
