package com.quavator.stub;

import com.google.gson.Gson;
import com.quavator.stub.BackendStub.Call;
import com.quavator.stub.Store.CartLine;
import com.quavator.stub.Store.Order;
import com.quavator.stub.Store.OrderLine;
import com.quavator.stub.Store.Product;
import com.quavator.stub.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import static com.quavator.stub.BackendStub.fail;
import static com.quavator.stub.BackendStub.map;
import static com.quavator.stub.BackendStub.ok;
import static com.quavator.stub.BackendStub.price;

/**
 * Orders from the cart, and their payment (never done here: orders stay unpaid).
 */
class OrderApi {
    /**
     * goodsBuy/submitOrder?sessionId=&lineIds=&addressId=, form remarks=["..",..] (one a seller in the order of
     * getSelectedCarLines, "null" or null none): one order of those cart lines, which leave the cart.
     */
    static Object submit(Call c) {
        User u = c.user();
        List<CartLine> cartLines = CartApi.selectedLines(c);
        if (c.param("addressId") == null || c.param("addressId").isEmpty()) {
            return fail("请选择收货地址");
        }
        String[] remarks = new Gson().fromJson(c.param("remarks"), String[].class);
        Order o = new Order();
        o.updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        o.id = o.updateTime.replaceAll("\\D", "") + String.format("%04d", c.store.orders.size() + 1);
        o.buyerId = u.id;
        o.addressId = c.param("addressId");
        o.status = "1";
        o.lines = new ArrayList<>();
        o.remarks = new LinkedHashMap<>();
        for (CartLine line : cartLines) {
            Product p = c.store.product(line.productId);
            OrderLine ol = new OrderLine();
            ol.productId = p.id;
            ol.shopId = p.shopId;
            ol.quantity = line.quantity;
            ol.price = p.price(line.quantity);
            o.lines.add(ol);
            if (!o.remarks.containsKey(p.shopId)) {
                String remark = remarks[o.remarks.size()];
                o.remarks.put(p.shopId, remark == null || remark.equals("null") ? "" : remark);
            }
        }
        u.cart.removeAll(cartLines);
        c.store.orders.add(o);
        return ok("订单提交成功", map("orderId", o.id, "totalPrice", price(o.total())));
    }

    /** goodsBuy/toB2BPay and goodsBuy/payOrder ?orderId=&payType=: data the address of the order's pay page, while it awaits payment. */
    static Object toPay(Call c) {
        Order o = c.store.order(c.param("orderId"));
        if (o == null) {
            return fail("订单不存在");
        }
        if (!"1".equals(o.status)) {
            return fail("订单不是待付款状态");
        }
        return ok("http://pay.example/pay?orderId=" + o.id);
    }

    /** pay?orderId=: the pay page, which takes no payment. */
    static Object payPage(Call c) {
        Order o = c.store.order(c.param("orderId"));
        if (o == null) {
            return "<html><body><p>订单不存在</p></body></html>";
        }
        return "<html><body><p>订单号：" + o.id + "</p><p>应付金额：¥ " + price(o.total()) + "</p><p>未支付</p></body></html>";
    }
}
