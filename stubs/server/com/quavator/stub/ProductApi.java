package com.quavator.stub;

import com.quavator.stub.BackendStub.Call;
import com.quavator.stub.Store.Product;
import com.quavator.stub.Store.User;

import java.util.ArrayList;
import java.util.List;

import static com.quavator.stub.BackendStub.fail;
import static com.quavator.stub.BackendStub.map;
import static com.quavator.stub.BackendStub.ok;
import static com.quavator.stub.BackendStub.price;

/**
 * Product details, and the seller's own products on and off the shelf.
 */
class ProductApi {
    /** Products a page of shop/getProductsList. */
    private static final int PAGE_SIZE = 5;

    /** product/getProductDetail?productId= */
    static Object detail(Call c) {
        Product p = c.store.product(c.param("productId"));
        if (p == null) {
            return fail("商品不存在");
        }
        List<Object> priceList = new ArrayList<>();
        for (double[] t : p.tiers) {
            priceList.add(map("num", String.valueOf((int) t[0]), "price", price(t[1])));
        }
        List<String> pics = new ArrayList<>();
        for (String picture : p.pictures) {
            pics.add(picture.substring(1));
        }
        return ok(map("productId", p.id, "title", p.title,
                "producingarea", p.province.equals(p.city) ? p.city : p.province + p.city,
                "totalNum", String.valueOf(p.stock), "shopId", p.shopId, "shopName", c.store.shop(p.shopId).enterprise,
                "pics", pics, "priceList", priceList));
    }

    /** shop/getProductsList?sessionId=&status=Y|A&keyWord=&page=: the seller's products of that status, the title holding keyWord. */
    static Object sellerList(Call c) {
        User u = c.user();
        List<Object> found = new ArrayList<>();
        for (Product p : c.store.products) {
            if (p.shopId.equals(u.shopId) && p.status.equals(c.param("status")) && p.title.contains(c.param("keyWord"))) {
                found.add(map("id", p.id, "title", p.title, "price", price(p.tiers.get(0)[1]), "pic1", p.pictures.get(0)));
            }
        }
        return ok(map("productsList", c.page(found, PAGE_SIZE)));
    }

    /** shop/updateProductsStatus?sessionId=&productIds=a,b&status=Y|A: all of them or, if one is not the seller's, none. */
    static Object updateStatus(Call c) {
        User u = c.user();
        List<Product> products = new ArrayList<>();
        for (String id : c.param("productIds").split(",")) {
            Product p = c.store.product(id);
            if (p == null || !p.shopId.equals(u.shopId)) {
                return fail("只能管理自己店铺的商品");
            }
            products.add(p);
        }
        for (Product p : products) {
            p.status = c.param("status");
        }
        return ok("Y".equals(c.param("status")) ? "上架成功" : "下架成功", null);
    }
}
