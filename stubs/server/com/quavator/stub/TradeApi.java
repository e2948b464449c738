package com.quavator.stub;

import com.quavator.stub.BackendStub.Call;
import com.quavator.stub.Store.Address;
import com.quavator.stub.Store.Order;
import com.quavator.stub.Store.OrderLine;
import com.quavator.stub.Store.Product;
import com.quavator.stub.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.quavator.stub.BackendStub.fail;
import static com.quavator.stub.BackendStub.map;
import static com.quavator.stub.BackendStub.money;
import static com.quavator.stub.BackendStub.ok;
import static com.quavator.stub.BackendStub.price;

/**
 * The buyer's and the seller's orders by status, and what each side does to one: cancel, remind the seller,
 * confirm receipt, ship.
 */
class TradeApi {
    static final int PAGE_SIZE = 5;

    /**
     * personCenter/getTradeDetails?sessionId=&flag=b|s&status=&page= (none: 1): the buyer's orders (b) or those with
     * lines at the seller's shop (s, those lines only), newest first. A page without orders has data "暂无订单",
     * no list: the app shows its no-order view when the answer does not parse as a list.
     */
    static Object list(Call c) {
        User u = c.user();
        String shopId = "s".equals(c.param("flag")) ? u.shopId : null;
        List<Order> found = new ArrayList<>();
        for (Order o : c.store.orders) {
            if (o.status.equals(c.param("status")) && (shopId == null ? o.buyerId.equals(u.id) : !lines(o, shopId).isEmpty())) {
                found.add(o);
            }
        }
        Collections.sort(found, new Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                return b.updateTime.compareTo(a.updateTime);
            }
        });
        List<Object> data = new ArrayList<>();
        for (Order o : c.page(found, PAGE_SIZE)) {
            data.add(trade(c.store, o, shopId));
        }
        return data.isEmpty() ? map("status", "false", "msg", "暂无订单", "data", "暂无订单") : ok(data);
    }

    private static List<OrderLine> lines(Order o, String shopId) {
        List<OrderLine> lines = new ArrayList<>();
        for (OrderLine line : o.lines) {
            if (shopId == null || shopId.equals(line.shopId)) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static Map<String, Object> trade(Store s, Order o, String shopId) {
        List<Object> dvoList = new ArrayList<>();
        double total = 0;
        for (OrderLine line : lines(o, shopId)) {
            Product p = s.product(line.productId);
            double money = money(line.price * line.quantity);
            total += money;
            dvoList.add(map("orderId", o.id, "seller", line.shopId, "productId", p.id, "enterprise", s.shop(line.shopId).enterprise,
                    "number", line.quantity, "totalMoney", price(money), "mainPicture", p.pictures.get(0),
                    "productName", p.title, "price", price(line.price)));
        }
        Address a = null;
        for (Address each : s.addresses) {
            if (each.id.equals(o.addressId)) {
                a = each;
            }
        }
        Map<String, Object> vo = map("updateTime", o.updateTime, "receiverMobile", a.mobile, "receiverName", a.consignee,
                "addressId", a.id, "address", a.province + a.city + a.district + a.address);
        return map("oldTotalPrice", price(total), "vo", vo, "lgtDo", o.waybill == null ? null : map("logisticsNO", o.waybill),
                "dvoList", dvoList);
    }

    /** The order of the call's orderId, if it is in one of the statuses (else the call answers msg). */
    private static Order order(Call c, String msg, String... statuses) {
        Order o = c.store.order(c.param("orderId"));
        if (o == null) {
            throw new BackendStub.Refusal("订单不存在");
        }
        for (String status : statuses) {
            if (status.equals(o.status)) {
                return o;
            }
        }
        throw new BackendStub.Refusal(msg);
    }

    private static Order buyers(Call c, String msg, String... statuses) {
        User u = c.user();
        Order o = order(c, msg, statuses);
        if (!o.buyerId.equals(u.id)) {
            throw new BackendStub.Refusal("订单不存在");
        }
        return o;
    }

    /** personCenter/xCancelDeal?sessionId=&orderId=: the buyer cancels an order not yet shipped. */
    static Object cancel(Call c) {
        buyers(c, "订单已发货，不能取消", "1", "2").status = "5";
        return ok("取消订单成功", null);
    }

    /** personCenter/sendPhoneMsg?sellerId=&orderId=&type=1: a text to the seller (printed) to ship the order. */
    static Object remind(Call c) {
        Order o = order(c, "订单不是待发货状态", "2");
        if (lines(o, c.param("sellerId")).isEmpty()) {
            return fail("订单不存在");
        }
        System.out.println("[backend] 短信 店铺 " + c.param("sellerId") + ": 订单 " + o.id + " 待发货，买家提醒发货");
        return ok("已提醒卖家发货", null);
    }

    /** personCenter/confirmReceive?sessionId=&orderId=: the buyer has the goods; the trade is done. */
    static Object confirmReceive(Call c) {
        buyers(c, "订单不是待收货状态", "15").status = "3";
        return ok("确认收货成功", null);
    }

    /** personCenter/getDeliveryWays?level=: the couriers of each level up to level ("1" express, "2" freight), code -> name. */
    static Object deliveryWays(Call c) {
        Map<String, Object> answer = ok(null);
        for (int level = 1; level <= Integer.parseInt(c.param("level")); level++) {
            answer.put(String.valueOf(level), c.store.couriers.get(String.valueOf(level)));
        }
        return answer;
    }

    /**
     * personCenter/confirmDispatch?sessionId=&orderId=&logisticsNO=&deliveryType=1|2&lgtComCode=&linkTel=&remark=:
     * the seller ships an order with lines at its shop; it waits for the buyer to receive it.
     */
    static Object dispatch(Call c) {
        User u = c.user();
        Order o = order(c, "订单不是待发货状态", "2");
        Map<String, String> couriers = c.store.couriers.get(c.param("deliveryType"));
        if (lines(o, u.shopId).isEmpty()) {
            return fail("订单不存在");
        } else if (c.param("logisticsNO") == null || c.param("logisticsNO").trim().isEmpty()) {
            return fail("快递单号不能为空");
        } else if (couriers == null || !couriers.containsKey(c.param("lgtComCode"))) {
            return fail("没有这个物流公司");
        }
        o.courier = c.param("lgtComCode");
        o.waybill = c.param("logisticsNO").trim();
        o.status = "15";
        return ok("发货成功", null);
    }
}
