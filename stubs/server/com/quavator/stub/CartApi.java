package com.quavator.stub;

import com.quavator.stub.BackendStub.Call;
import com.quavator.stub.BackendStub.Refusal;
import com.quavator.stub.Store.CartLine;
import com.quavator.stub.Store.Product;
import com.quavator.stub.Store.Shop;
import com.quavator.stub.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.quavator.stub.BackendStub.fail;
import static com.quavator.stub.BackendStub.map;
import static com.quavator.stub.BackendStub.money;
import static com.quavator.stub.BackendStub.ok;
import static com.quavator.stub.BackendStub.price;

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

    /** goodsBuy/addShoppingCar?sessionId=&productId=&quantity=: onto the line of that product, or a new line. */
    static Object add(Call c) {
        User u = c.user();
        Product p = c.store.product(c.param("productId"));
        if (p == null || !"Y".equals(p.status)) {
            return fail("商品不存在或已下架");
        }
        CartLine line = null;
        for (CartLine l : u.cart) {
            if (l.productId.equals(p.id)) {
                line = l;
            }
        }
        int quantity = Integer.parseInt(c.param("quantity"));
        int asked = quantity;
        quantity += line == null ? 0 : line.quantity;
        checkQuantity(p, asked, quantity);
        if (line == null) {
            line = new CartLine();
            line.id = c.store.newLineId();
            line.productId = p.id;
            u.cart.add(line);
        }
        line.quantity = quantity;
        return ok("加入购物车成功", null);
    }

    /** Refuses an amount asked below the first tier's least quantity, or a cart quantity above the stock. */
    private static void checkQuantity(Product p, int asked, int quantity) {
        if (asked < p.tiers.get(0)[0]) {
            throw new Refusal("不能低于最少采购数量！");
        }
        if (p.stock != -1 && quantity > p.stock) {
            throw new Refusal("库存不足！");
        }
    }

    /** goodsBuy/getSelectedCarLines?sessionId=&lineIds=id,id: those cart lines, one group per seller. */
    static Object selected(Call c) {
        Map<String, List<Object>> bySeller = new LinkedHashMap<>();
        for (CartLine line : selectedLines(c)) {
            Product p = c.store.product(line.productId);
            List<Object> lines = bySeller.get(p.shopId);
            if (lines == null) {
                lines = new ArrayList<>();
                bySeller.put(p.shopId, lines);
            }
            lines.add(map("image", p.pictures.get(0).substring(1), "productName", p.title, "quantity", line.quantity,
                    "unit", p.unit, "price", price(p.price(line.quantity)), "totalNum", p.stock));
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : bySeller.entrySet()) {
            data.add(map("seller_name", c.store.shop(e.getKey()).enterprise, "detail_list", e.getValue()));
        }
        return ok(data);
    }

    /** The user's cart lines named by lineIds, in cart order; none refuses. */
    static List<CartLine> selectedLines(Call c) {
        List<String> ids = Arrays.asList(c.param("lineIds").split(","));
        List<CartLine> lines = new ArrayList<>();
        for (CartLine line : c.user().cart) {
            if (ids.contains(line.id)) {
                lines.add(line);
            }
        }
        if (lines.isEmpty()) {
            throw new Refusal("没选择任何商品");
        }
        return lines;
    }

    /** goodsBuy/updateQuantityByLineId?lineId=&quantity= (no session: the line id names the cart): the line's new quantity. */
    static Object updateQuantity(Call c) {
        for (User u : c.store.users) {
            for (CartLine line : u.cart) {
                if (line.id.equals(c.param("lineId"))) {
                    Product p = c.store.product(line.productId);
                    int quantity = Integer.parseInt(c.param("quantity"));
                    checkQuantity(p, quantity, quantity);
                    line.quantity = quantity;
                    return ok("修改成功", map("price", price(p.price(quantity)), "subtotal", price(p.price(quantity) * quantity)));
                }
            }
        }
        return fail("购物车里没有这件商品");
    }

    /** goodsBuy/deleteCarLineByLineId, form lineId=id,id (no session): those lines leave their carts. */
    static Object delete(Call c) {
        return removeLines(c, false);
    }

    /** goodsBuy/moveToFavorites, form lineId=id,id (no session): those lines leave their carts, their products join the holder's favourites. */
    static Object moveToFavourites(Call c) {
        return removeLines(c, true);
    }

    private static Object removeLines(Call c, boolean favourite) {
        List<String> ids = Arrays.asList(c.param("lineId").split(","));
        int removed = 0;
        for (User u : c.store.users) {
            for (Iterator<CartLine> it = u.cart.iterator(); it.hasNext(); ) {
                CartLine line = it.next();
                if (ids.contains(line.id)) {
                    it.remove();
                    removed++;
                    if (favourite) {
                        List<String> favourites = c.store.favouriteProducts.computeIfAbsent(u.id, k -> new ArrayList<>());
                        if (!favourites.contains(line.productId)) {
                            favourites.add(line.productId);
                        }
                    }
                }
            }
        }
        if (removed == 0) {
            return fail("购物车里没有这件商品");
        }
        return ok(favourite ? "已移入收藏夹" : "删除成功", null);
    }
}
