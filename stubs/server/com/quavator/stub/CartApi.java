package com.quavator.stub;

import com.quavator.stub.BackendStub.Call;
import com.quavator.stub.Store.CartLine;
import com.quavator.stub.Store.Product;
import com.quavator.stub.Store.Shop;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.quavator.stub.BackendStub.map;
import static com.quavator.stub.BackendStub.money;
import static com.quavator.stub.BackendStub.ok;

/**
 * The shopping cart.
 */
class CartApi {
    /** goodsBuy/getShoppingCarList?sessionId=: the user's cart lines, one group per seller. */
    static Object list(Call c) {
        Map<String, List<Object>> bySeller = new LinkedHashMap<>();
        for (CartLine line : c.user().cart) {
            Product p = c.store.product(line.productId);
            double price = p.price(line.quantity);
            List<Object> lines = bySeller.get(p.shopId);
            if (lines == null) {
                lines = new ArrayList<>();
                bySeller.put(p.shopId, lines);
            }
            lines.add(map("detail_id", line.id, "productId", p.id, "productName", p.title, "image", p.pictures.get(0),
                    "property", p.property, "quantity", line.quantity, "price", price,
                    "subtotal", money(price * line.quantity), "totalNum", p.stock, "price_interval", p.priceInterval()));
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : bySeller.entrySet()) {
            Shop s = c.store.shop(e.getKey());
            data.add(map("seller_id", s.id, "seller_name", s.enterprise, "detail_list", e.getValue()));
        }
        return ok(data);
    }
}
