package com.quavator.stub;

import com.quavator.stub.BackendStub.Call;
import com.quavator.stub.BackendStub.Refusal;
import com.quavator.stub.Store.Merchant;
import com.quavator.stub.Store.Product;
import com.quavator.stub.Store.Shop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.quavator.stub.BackendStub.fail;
import static com.quavator.stub.BackendStub.map;
import static com.quavator.stub.BackendStub.ok;
import static com.quavator.stub.BackendStub.price;

/**
 * A shop's page (header, categories, hot and all products, introduction), favourite shops, the settled merchants.
 */
class ShopApi {
    /** Products a page of a shop's hot and all products. */
    private static final int PAGE_SIZE = 4;
    /** Shops a page of personCenter/favorites. */
    private static final int FAVOURITES_PAGE_SIZE = 2;

    /** shop/getAllCustomCategorys?shopId= */
    static Object categories(Call c) {
        return ok(shop(c).categories);
    }

    /** shop/getShopIdIntroduction?shopId=&sessionId=: header, badges, whether the user keeps it as a favourite, introduction. */
    static Object introduction(Call c) {
        Shop s = shop(c);
        boolean favourite = c.param("sessionId") != null && favourites(c).contains(s.id);
        return ok(map("evip", s.evip, "isFavorite", favourite ? "Y" : "N", "credit", s.credit, "realTag", s.nameStatus,
                "stroeTag", s.storeStatus, "imgUrl", s.imgUrl, "submain", s.url, "enterprise", s.enterprise,
                "businessName", s.businessName, "province", s.province, "city", s.city, "address", s.address));
    }

    /** shop/shopIdByHotProducts?shopId=&page=: the shop's products on the shelf, best sellers first. */
    static Object hotProducts(Call c) {
        List<Product> products = onShelf(c);
        Collections.sort(products, new Comparator<Product>() {
            @Override
            public int compare(Product a, Product b) {
                return b.sales - a.sales;
            }
        });
        return ok(map("productHotList", productPage(c, products)));
    }

    /** shop/shopIdByProducts?shopId=&page=: the shop's products on the shelf. */
    static Object allProducts(Call c) {
        return ok(map("productsList", productPage(c, onShelf(c))));
    }

    /** shop/favorite?shopId=&sessionId= */
    static Object favourite(Call c) {
        Shop s = shop(c);
        List<String> favourites = favourites(c);
        if (favourites.contains(s.id)) {
            return fail("您已关注该店铺");
        }
        favourites.add(0, s.id);
        return ok("关注成功", null);
    }

    /** shop/unfavorite?shopId=&sessionId= */
    static Object unfavourite(Call c) {
        if (!favourites(c).remove(shop(c).id)) {
            return fail("您未关注该店铺");
        }
        return ok("取消关注成功", null);
    }

    /** personCenter/favorites?sessionId=&type=1&page=: the user's favourite shops, the newest first; an empty page answers "false". */
    static Object favouriteShops(Call c) {
        List<Object> rows = new ArrayList<>();
        for (String id : c.page(favourites(c), FAVOURITES_PAGE_SIZE)) {
            Shop s = c.store.shop(id);
            rows.add(map("id", s.id, "collectId", s.id, "title", s.enterprise, "pic", s.imgUrl, "price", "",
                    "address", s.address, "trades", s.businessName, "evip", s.evip, "proveTag", s.credit,
                    "realTag", s.nameStatus, "storeTag", s.storeStatus));
        }
        return rows.isEmpty() ? fail("暂无关注的店铺") : ok(rows);
    }

    /** market-app/enterMerchant/getEnterMerchantList?sessionId=: the merchants, each marked "Y" if the user keeps it as a favourite. */
    static Object merchants(Call c) {
        List<String> favourites = c.param("sessionId") == null ? new ArrayList<String>() : favourites(c);
        List<Object> rows = new ArrayList<>();
        for (Merchant m : c.store.merchants) {
            rows.add(map("merchantName", c.store.shop(m.shopId).enterprise, "logoUrl", m.logoUrl, "shopId", m.shopId,
                    "bakF", favourites.contains(m.shopId) ? "Y" : "N", "merchantAdvDtoList", m.merchantAdvDtoList));
        }
        return ok(rows);
    }

    private static Shop shop(Call c) {
        Shop s = c.store.shop(c.param("shopId"));
        if (s == null) {
            throw new Refusal("店铺不存在");
        }
        return s;
    }

    private static List<String> favourites(Call c) {
        return c.store.favouriteShops(c.user());
    }

    private static List<Product> onShelf(Call c) {
        Shop s = shop(c);
        List<Product> products = new ArrayList<>();
        for (Product p : c.store.products) {
            if (p.shopId.equals(s.id) && "Y".equals(p.status)) {
                products.add(p);
            }
        }
        return products;
    }

    /** A page of products as the shop's grids read them: pic1 under img.mall.example/, price the lowest tier's ("起"). */
    private static List<Object> productPage(Call c, List<Product> products) {
        List<Object> rows = new ArrayList<>();
        for (Product p : c.page(products, PAGE_SIZE)) {
            rows.add(map("id", p.id, "pic1", p.pictures.get(0).substring(1), "title", p.title,
                    "price", price(p.tiers.get(p.tiers.size() - 1)[1]), "prices", price(p.tiers.get(0)[1])));
        }
        return rows;
    }
}
