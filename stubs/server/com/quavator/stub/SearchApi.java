package com.quavator.stub;

import com.quavator.stub.BackendStub.Call;
import com.quavator.stub.Store.Product;

import java.util.ArrayList;
import java.util.List;

import static com.quavator.stub.BackendStub.map;
import static com.quavator.stub.BackendStub.ok;
import static com.quavator.stub.BackendStub.price;

/**
 * Product search: the home page's categories (twoCategoryId, threeCategoryId).
 */
class SearchApi {
    /** Products a page of search/productList. */
    private static final int PAGE_SIZE = 20;

    /** search/productList?twoCategoryId=|threeCategoryId=&page=: the products on the shelf in that category. */
    static Object products(Call c) {
        List<Object> found = new ArrayList<>();
        for (Product p : c.store.products) {
            if ("Y".equals(p.status) && (p.twoCategoryId.equals(c.param("twoCategoryId")) || p.threeCategoryId.equals(c.param("threeCategoryId")))) {
                found.add(map("productId", p.id, "picUrl", p.pictures.get(0).substring(1), "title", p.title,
                        "price", price(p.tiers.get(0)[1]), "province", p.province, "city", p.city));
            }
        }
        int from = Math.min((Integer.parseInt(c.param("page")) - 1) * PAGE_SIZE, found.size());
        return ok(map("productList", found.subList(from, Math.min(from + PAGE_SIZE, found.size())),
                "totalPages", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE));
    }
}
