package com.quavator.stub;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.time.LocalDateTime;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The stand-in backend's state: seeded from data.json beside this class, then kept in memory.
 */
public class Store {
    public List<User> users;
    public List<Shop> shops;
    public List<Product> products;
    public List<Order> orders;
    public List<Address> addresses;
    /** ad lists by page ("1" banner, "2" home ad list) */
    public Map<String, List<Ad>> ads;
    /** delivery ways by level ("1" express, "2" freight): code -> name */
    public Map<String, Map<String, String>> couriers;
    public List<Doorplate> doorplates;
    /** doorplates bound by sellers */
    public List<Binding> bindings;
    /** the months billed so far, "yyyy-MM": each bound doorplate owes each of its fees for each */
    public List<String> feeMonths;
    public List<FeePayment> feePayments;
    /** the registration agreement: its title, then its paragraphs */
    public List<String> agreement;
    /** product ids each buyer moved from the cart to favourites, by user id */
    public Map<String, List<String>> favouriteProducts = new HashMap<>();
    /** each user's favourite shop ids by user id, the newest first */
    public Map<String, List<String>> favouriteShops;
    /** the settled merchants (入驻商户) with their ad pictures */
    public List<Merchant> merchants;

    public final transient Map<String, User> sessions = new HashMap<>();
    public final transient Map<String, User> tokens = new HashMap<>();
    /** users by the id of the code last sent to their phone (password/getCode) */
    public final transient Map<String, User> codeIds = new HashMap<>();
    /** verification codes by the phone (or doorplate) they were sent for */
    public final transient Map<String, String> codes = new HashMap<>();
    /** phones by the id of the code member/getCode last sent them */
    public final transient Map<String, String> codePhones = new HashMap<>();
    public final transient List<Feedback> feedback = new ArrayList<>();
    private final transient Random random = new Random();
    /** the time the seller's totals are reckoned at; null: the clock's */
    public transient LocalDateTime now;

    static Store load() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Store.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts a new id for u into sessions, tokens or codeIds and returns it. */
    public String issue(Map<String, User> ids, User u) {
        String id = UUID.randomUUID().toString().replace("-", "");
        ids.put(id, u);
        return id;
    }

    /** Makes a six-digit code for key, keeps it and prints it to the log. */
    public String code(String key) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(key, code);
        System.out.println("[backend] 验证码 " + key + ": " + code);
        return code;
    }

    public User user(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public LocalDateTime now() {
        return now != null ? now : LocalDateTime.now();
    }

    public User userById(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    public Address address(String id) {
        for (Address a : addresses) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    public Shop shop(String id) {
        for (Shop s : shops) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    public Shop shopByUrl(String url) {
        for (Shop s : shops) {
            if (s.url.equals(url)) {
                return s;
            }
        }
        return null;
    }

    public Product product(String id) {
        for (Product p : products) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The user's favourite shop ids, the newest first (an empty list kept for the user if none). */
    public List<String> favouriteShops(User u) {
        List<String> ids = favouriteShops.get(u.id);
        if (ids == null) {
            ids = new ArrayList<>();
            favouriteShops.put(u.id, ids);
        }
        return ids;
    }

    public Order order(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    public Doorplate doorplate(String number) {
        for (Doorplate d : doorplates) {
            if (d.number.equals(number)) {
                return d;
            }
        }
        return null;
    }

    /** A cart line id no user's cart holds. */
    public String newLineId() {
        int max = 0;
        for (User u : users) {
            for (CartLine line : u.cart) {
                max = Math.max(max, Integer.parseInt(line.id));
            }
        }
        return String.valueOf(max + 1);
    }

    public static class User {
        public String id, phone, password, userType, verifyState, shopId, enterprise, userName, image;
        public List<CartLine> cart;
    }

    public static class CartLine {
        public String id, productId;
        public int quantity;
    }

    public static class Shop {
        public String id, url, enterprise, imgUrl, businessName, province, city, address, evip, credit, nameStatus, storeStatus;
        public List<Category> categories;
    }

    public static class Category {
        public String id, title;
    }

    public static class Product {
        public String id, shopId, cusCategoryId, twoCategoryId, threeCategoryId, title, unit, property, province, city;
        /** price tiers, each [least quantity, unit price], the least quantity rising */
        public List<double[]> tiers;
        /** picture paths, each starting with "/" */
        public List<String> pictures;
        /** -1 means unlimited */
        public int stock;
        public int sales;
        /** "Y" on the shelf, "A" off */
        public String status;

        /** The unit price for a quantity: that of the highest tier it reaches, the first tier's below that. */
        public double price(int quantity) {
            double price = tiers.get(0)[1];
            for (double[] t : tiers) {
                if (quantity >= t[0]) {
                    price = t[1];
                }
            }
            return price;
        }

        /** The tiers as the cart's price_interval reads them: "[qty1,price1,qty2,price2,...]". */
        public String priceInterval() {
            StringBuilder s = new StringBuilder();
            for (double[] t : tiers) {
                s.append(s.length() == 0 ? "[" : ",").append((int) t[0]).append(',').append(t[1]);
            }
            return s.append(']').toString();
        }
    }

    public static class Order {
        /** status "1" 待付款; updateTime "yyyy-MM-dd HH:mm:ss" */
        public String id, buyerId, addressId, status, updateTime;
        public List<OrderLine> lines;
        /** the buyer's message to each seller, by shop id */
        public Map<String, String> remarks;
        /** once shipped: the courier's code (a key of couriers) and the waybill number */
        public String courier, waybill;

        public double total() {
            double total = 0;
            for (OrderLine line : lines) {
                total += BackendStub.money(line.price * line.quantity);
            }
            return BackendStub.money(total);
        }
    }

    public static class OrderLine {
        public String productId, shopId;
        public int quantity;
        /** the unit price when ordered */
        public double price;
    }

    /** A buyer's delivery address. */
    public static class Address {
        public String id, userId, consignee, mobile, province, city, district, address;
    }

    /** What a user sent through the feedback screen. */
    public static class Feedback {
        public String userId, content;
    }

    public static class Ad {
        public String title, image, href;
    }

    /** A settled merchant: its shop, logo and ads (advUrl, linkType "6" = open linkValue in the browser). */
    public static class Merchant {
        public String shopId, logoUrl;
        public List<MerchantAd> merchantAdvDtoList;
    }

    public static class MerchantAd {
        public String advUrl, linkType, linkValue;
    }

    public static class Doorplate {
        public int id;
        public String number, ownerPhone;
        /** monthly fee by fee type (roomRent, waterFee, electricFee, propertyFee, parkingFee) */
        public Map<String, Double> fees;
    }

    /** A seller's doorplate: remark is the shop's name there. */
    public static class Binding {
        public int id;
        public String userId, doorplateNumber, remark;
    }

    /** A payment of one month's fee for a doorplate: status "Y" paid, else failed; the amount is the doorplate's fee. */
    public static class FeePayment {
        public String doorplateNumber, type, month, status;
    }
}
