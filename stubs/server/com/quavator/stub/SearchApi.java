package com.quavator.stub;

import com.quavator.stub.BackendStub.Call;
import com.quavator.stub.Store.Product;
import com.quavator.stub.Store.Shop;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.quavator.stub.BackendStub.map;
import static com.quavator.stub.BackendStub.ok;
import static com.quavator.stub.BackendStub.price;

/**
 * Search: products (by keyword, category or shop, by price if asked), a shop's products by its own category, and shops.
 * Only products on the shelf are found; a product's search price is its lowest tier's.
 */
class SearchApi {
    /** Rows a page when the app sends no rows (the category pages). */
    private static final int ROWS = 20;

    /** search/productList?keyword=&twoCategoryId=&threeCategoryId=&memberId=&order=price&desc=asc|desc&page=&rows= */
    static Object products(Call c) {
        List<Product> found = new ArrayList<>();
        for (Product p : c.store.products) {
            if (onShelf(p, c.param("keyword")) && is(c.param("twoCategoryId"), p.twoCategoryId)
                    && is(c.param("threeCategoryId"), p.threeCategoryId) && is(c.param("memberId"), p.shopId)) {
                found.add(p);
            }
        }
        if ("price".equals(c.param("order"))) {
            Comparator<Product> byPrice = Comparator.comparingDouble(SearchApi::lowest);
            found.sort("desc".equals(c.param("desc")) ? byPrice.reversed() : byPrice);
        }
        List<Object> rows = new ArrayList<>();
        for (Product p : found) {
            rows.add(map("productId", p.id, "picUrl", p.pictures.get(0).substring(1), "title", p.title,
                    "price", price(lowest(p)), "prices", price(p.tiers.get(0)[1]), "province", p.province, "city", p.city));
        }
        return paged("productList", rows, c);
    }

    /** shop/findProducts?shopId=&cuscategoryid=&keyword=&page=&rows=: the shop's products in its own category (the app sends that category's title as keyword), or without one those with keyword in the title. */
    static Object shopProducts(Call c) {
        String category = c.param("cuscategoryid");
        List<Object> rows = new ArrayList<>();
        for (Product p : c.store.products) {
            if (onShelf(p, category == null ? c.param("keyword") : null) && p.shopId.equals(c.param("shopId")) && is(category, p.cusCategoryId)) {
                rows.add(map("id", p.id, "pic1", p.pictures.get(0).substring(1), "title", p.title,
                        "price", price(lowest(p)), "prices", price(p.tiers.get(0)[1])));
            }
        }
        return paged("list", rows, c);
    }

    /** search/companyList?keyword=&page=&rows=: shops whose name or business holds keyword, or that sell a product whose title does. */
    static Object companies(Call c) {
        String keyword = c.param("keyword");
        List<Object> rows = new ArrayList<>();
        for (Shop s : c.store.shops) {
            boolean sells = false;
            for (Product p : c.store.products) {
                sells |= p.shopId.equals(s.id) && onShelf(p, keyword);
            }
            if (sells || s.enterprise.contains(keyword) || s.businessName.contains(keyword)) {
                rows.add(map("memberId", s.id, "imgUrl", s.imgUrl, "enterprise", s.enterprise, "businessName", s.businessName,
                        "province", s.province, "city", s.city, "address", s.address, "evip", s.evip, "credit", s.credit,
                        "nameStatus", s.nameStatus, "storeStatus", s.storeStatus));
            }
        }
        return paged("companyList", rows, c);
    }

    private static boolean onShelf(Product p, String keyword) {
        return "Y".equals(p.status) && (keyword == null || p.title.contains(keyword));
    }

    /** No filter wanted, or the value is the one wanted. */
    private static boolean is(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static double lowest(Product p) {
        return p.tiers.get(p.tiers.size() - 1)[1];
    }

    /** {key: the rows of the page asked for, totalPages} */
    private static Object paged(String key, List<Object> rows, Call c) {
        int size = c.param("rows") == null ? ROWS : Integer.parseInt(c.param("rows"));
        return ok(map(key, c.page(rows, size), "totalPages", (rows.size() + size - 1) / size));
    }
}
