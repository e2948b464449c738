package com.quavator.stub;

import com.quavator.stub.BackendStub.Call;
import com.quavator.stub.Store.Address;
import com.quavator.stub.Store.Order;
import com.quavator.stub.Store.OrderLine;
import com.quavator.stub.Store.User;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.quavator.stub.BackendStub.fail;
import static com.quavator.stub.BackendStub.map;
import static com.quavator.stub.BackendStub.ok;
import static com.quavator.stub.BackendStub.price;

/**
 * The seller's takings (paid orders: 待发货, 待收货, 交易完成, at their updateTime) by period, and the shop's clients.
 */
class SellerApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** personCenter/getTransactionTotal?sessionId=[&type=]: the takings and order counts of today, this week and this month. */
    static Object totals(Call c) {
        User u = c.user();
        Map<String, Object> data = new LinkedHashMap<>();
        for (String type : new String[]{"day", "week", "month"}) {
            double money = 0;
            List<Order> orders = paid(c, u, type);
            for (Order o : orders) {
                money += takings(o, u.shopId);
            }
            data.put(type, map("moneyTotal", price(money), "orderTotal", orders.size()));
        }
        return ok(data);
    }

    /**
     * personCenter/getTransactionFlow?sessionId=&type=day|week|month: the period's paid orders, newest first, grouped by
     * hour (0..23), day of the week (0 Monday..6) or week of the month (1.., weeks starting on Sunday).
     */
    static Object flow(Call c) {
        User u = c.user();
        String type = c.param("type");
        Map<Integer, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Order o : paid(c, u, type)) {
            LocalDateTime t = LocalDateTime.parse(o.updateTime, TIME);
            int key = "day".equals(type) ? t.getHour() : "week".equals(type) ? t.getDayOfWeek().getValue() - 1 : weekOfMonth(t.toLocalDate());
            Map<String, Object> g = groups.get(key);
            if (g == null) {
                LocalDate d = t.toLocalDate();
                String date = "day".equals(type) ? String.format("%02d:00", key) : "week".equals(type) ? d.toString()
                        : d.withDayOfMonth(Math.max(1, 7 * key - 6 - firstOffset(d))) + "~" + d.withDayOfMonth(Math.min(d.lengthOfMonth(), 7 * key - firstOffset(d)));
                g = map("date", date, "hour", t.getHour(), "day", t.getDayOfWeek().getValue() - 1, "week", weekOfMonth(t.toLocalDate()),
                        "amount", "0", "list", new ArrayList<>());
                groups.put(key, g);
            }
            g.put("amount", price(Double.parseDouble((String) g.get("amount")) + takings(o, u.shopId)));
            ((List<Object>) g.get("list")).add(map("type", 1, "payTime", o.updateTime + ".0", "orderId", o.id,
                    "totalMoney", price(takings(o, u.shopId))));
        }
        if (groups.isEmpty()) {
            return fail("暂无交易");
        }
        return ok(map("weeks", weekOfMonth(c.store.now().toLocalDate().withDayOfMonth(c.store.now().toLocalDate().lengthOfMonth())),
                "list", new ArrayList<>(groups.values())));
    }

    /** personCenter/getCustomerList?id=<shopId>: the buyers who ordered from the shop, with the province, city and district they had it sent to. */
    static Object clients(Call c) {
        Map<String, Object> clients = new LinkedHashMap<>();
        for (Order o : c.store.orders) {
            if (takings(o, c.param("id")) > 0 && !clients.containsKey(o.buyerId)) {
                User b = c.store.userById(o.buyerId);
                Address a = c.store.address(o.addressId);
                clients.put(o.buyerId, map("userName", b.userName, "phone", b.phone, "province", a.province, "city", a.city, "area", a.district));
            }
        }
        return ok(new ArrayList<>(clients.values()));
    }

    /** The seller's paid orders of the period around the store's now, newest first. */
    private static List<Order> paid(Call c, User u, String type) {
        LocalDate today = c.store.now().toLocalDate();
        LocalDate from = "month".equals(type) ? today.withDayOfMonth(1) : "week".equals(type) ? today.with(DayOfWeek.MONDAY) : today;
        LocalDate to = "month".equals(type) ? today.withDayOfMonth(today.lengthOfMonth()) : "week".equals(type) ? from.plusDays(6) : today;
        List<Order> found = new ArrayList<>();
        for (Order o : c.store.orders) {
            LocalDate day = LocalDateTime.parse(o.updateTime, TIME).toLocalDate();
            if (Arrays.asList("2", "15", "3").contains(o.status) && takings(o, u.shopId) > 0 && !day.isBefore(from) && !day.isAfter(to)) {
                found.add(o);
            }
        }
        found.sort((a, b) -> b.updateTime.compareTo(a.updateTime));
        return found;
    }

    /** What the order's lines of that shop come to. */
    private static double takings(Order o, String shopId) {
        double total = 0;
        for (OrderLine line : o.lines) {
            if (line.shopId.equals(shopId)) {
                total += BackendStub.money(line.price * line.quantity);
            }
        }
        return BackendStub.money(total);
    }

    /** Days of the month's first week before the 1st (weeks start on Sunday). */
    private static int firstOffset(LocalDate day) {
        return day.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
    }

    private static int weekOfMonth(LocalDate day) {
        return (day.getDayOfMonth() - 1 + firstOffset(day)) / 7 + 1;
    }
}
