package com.quavator.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's backend (every host the code names), on 127.0.0.1, reached through the JVM's http proxy setting.
 */
public class BackendStub {
    /** One endpoint: answers a call with a JSON-able object (usually made by ok/fail), or with a String, sent as an HTML page. */
    public interface Handler {
        Object answer(Call call);
    }

    public final Store store = Store.load();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final byte[] picture = read(BackendStub.class.getResourceAsStream("placeholder.png"));

    /** Routes by path (no leading "/", "//" folded), whatever the host and method. */
    private void routes() {
        // start and home page
        routes.put("member/login", MemberApi::login);
        routes.put("member/tokenlogin", MemberApi::tokenLogin);
        routes.put("personCenter/findById", MemberApi::findById);
        routes.put("goodsBuy/getShoppingCarList", CartApi::list);
        routes.put("ad/getAdList", HomeApi::ads);
        routes.put("shop/getShopIntroduction", HomeApi::shopIntroduction);
        // forgotten password
        routes.put("password/getCode", MemberApi::passwordCode);
        routes.put("password/retrieve", MemberApi::retrieve);
        // product details, cart, order and payment
        routes.put("product/getProductDetail", ProductApi::detail);
        routes.put("goodsBuy/addShoppingCar", CartApi::add);
        routes.put("goodsBuy/getSelectedCarLines", CartApi::selected);
        routes.put("goodsBuy/submitOrder", OrderApi::submit);
        routes.put("goodsBuy/toB2BPay", OrderApi::toPay);
        routes.put("pay", OrderApi::payPage);
        routes.put("personCenter/getAddressList", AddressApi::list);
        // cart, delivery addresses and payment
        routes.put("goodsBuy/updateQuantityByLineId", CartApi::updateQuantity);
        routes.put("goodsBuy/deleteCarLineByLineId", CartApi::delete);
        routes.put("goodsBuy/moveToFavorites", CartApi::moveToFavourites);
        routes.put("personCenter/addAddress", AddressApi::add);
        routes.put("personCenter/updateAddress", AddressApi::update);
        routes.put("personCenter/deleteAddress", AddressApi::delete);
        routes.put("goodsBuy/payOrder", OrderApi::toPay);
        // the seller's product management
        routes.put("shop/getProductsList", ProductApi::sellerList);
        routes.put("shop/updateProductsStatus", ProductApi::updateStatus);
        // shop fees: bound doorplates, their monthly bills and payments
        routes.put("serviceItem/findRoomNumberList", FeeApi::rooms);
        routes.put("serviceItem/deleteUserBinding", FeeApi::unbind);
        routes.put("serviceItem/roomNumberIsExist", FeeApi::exists);
        routes.put("serviceItem/sendVerificationCode", FeeApi::sendCode);
        routes.put("serviceItem/insertUserBinding", FeeApi::bind);
        routes.put("serviceItem/findPayFeeList", FeeApi::bills);
        routes.put("serviceItem/findPayFeeDetail", FeeApi::payments);
        routes.put("serviceItem/payFee", FeeApi::pay);
        routes.put("feePay", FeeApi::payPage);
        // register, the me tab, feedback
        routes.put("member/getCode", AccountApi::code);
        routes.put("member/checkCode", AccountApi::checkCode);
        routes.put("member/register", AccountApi::register);
        routes.put("personCenter/getBuyOrSellTotal", AccountApi::orderCounts);
        routes.put("personCenter/regAgreement", AccountApi::agreement);
        routes.put("feedBack/insertUserFeedBack", AccountApi::feedback);
        // product search (keyword, category, price order, in a shop) and company search
        routes.put("search/productList", SearchApi::products);
        routes.put("shop/findProducts", SearchApi::shopProducts);
        routes.put("search/companyList", SearchApi::companies);
        // buyer and seller orders
        routes.put("personCenter/getTradeDetails", TradeApi::list);
        routes.put("personCenter/xCancelDeal", TradeApi::cancel);
        routes.put("personCenter/sendPhoneMsg", TradeApi::remind);
        routes.put("personCenter/confirmReceive", TradeApi::confirmReceive);
        routes.put("personCenter/getDeliveryWays", TradeApi::deliveryWays);
        routes.put("personCenter/confirmDispatch", TradeApi::dispatch);
        // the seller's takings and clients
        routes.put("personCenter/getTransactionTotal", SellerApi::totals);
        routes.put("personCenter/getTransactionFlow", SellerApi::flow);
        routes.put("personCenter/getCustomerList", SellerApi::clients);
        // shops, favourite shops, settled merchants
        routes.put("shop/getAllCustomCategorys", ShopApi::categories);
        routes.put("shop/getShopIdIntroduction", ShopApi::introduction);
        routes.put("shop/shopIdByHotProducts", ShopApi::hotProducts);
        routes.put("shop/shopIdByProducts", ShopApi::allProducts);
        routes.put("shop/favorite", ShopApi::favourite);
        routes.put("shop/unfavorite", ShopApi::unfavourite);
        routes.put("personCenter/favorites", ShopApi::favouriteShops);
        routes.put("market-app/enterMerchant/getEnterMerchantList", ShopApi::merchants);
    }

    public BackendStub(int port) throws IOException {
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    /** Starts the stand-in on a free port and points the JVM's http proxy at it, so that every request reaches it. */
    public static BackendStub start() throws IOException {
        BackendStub stub = new BackendStub(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        System.setProperty("http.nonProxyHosts", "");
        return stub;
    }

    /** Runs it on its own: BackendStub <port>. */
    public static void main(String[] args) throws IOException {
        System.out.println("[backend] on 127.0.0.1:" + new BackendStub(Integer.parseInt(args[0])).port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
        System.out.println("[backend] " + ex.getRequestMethod() + " " + path);
        // Every path ending in png, jpg, jpeg or gif gets the same placeholder picture, labelled
        // image/png whatever its extension, where a real image server sends the file that the path
        // names.
        if (path.matches("(?i).*\\.(png|jpe?g|gif)")) {
            send(ex, 200, "image/png", picture);
            return;
        }
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("urlencoded")) {
            parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        Handler handler = routes.get(path);
        String sessionId = params.get("sessionId");
        Object answer;
        int code = 200;
        if (handler == null) {
            code = 404;
            answer = fail("没有这个接口: " + path);
        } else if (sessionId != null && !sessionId.isEmpty() && !store.sessions.containsKey(sessionId)) {
            answer = fail("登录已失效，请重新登录");
        } else {
            try {
                answer = handler.answer(new Call(store, params));
            } catch (Refusal r) {
                answer = fail(r.getMessage());
            }
        }
        if (answer instanceof String) {
            send(ex, code, "text/html;charset=UTF-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, code, "application/json;charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = i.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {"status":"true","msg":msg,"data":data} */
    public static Map<String, Object> ok(String msg, Object data) {
        return map("status", "true", "msg", msg, "data", data);
    }

    public static Map<String, Object> ok(Object data) {
        return ok("成功", data);
    }

    /** {"status":"false","msg":msg} */
    public static Map<String, Object> fail(String msg) {
        return map("status", "false", "msg", msg);
    }

    /** A JSON object from names and values in turn, in that order. */
    public static Map<String, Object> map(Object... namesAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            m.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return m;
    }

    /** Two decimals, as money. */
    public static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Two decimals as text, as the app shows prices: "3.50". */
    public static String price(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** A request: its parameters (query string and form body merged) and the state it acts on. */
    public static class Call {
        public final Store store;
        private final Map<String, String> params;

        Call(Store store, Map<String, String> params) {
            this.store = store;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** Page param("page") (from 1; the first without one) of size items: a copy, which Gson writes. */
        public <T> List<T> page(List<T> items, int size) {
            int from = Math.min((param("page") == null ? 0 : Integer.parseInt(param("page")) - 1) * size, items.size());
            return new ArrayList<>(items.subList(from, Math.min(from + size, items.size())));
        }

        /** The user of the call's sessionId; without one the call answers status "false", "请先登录". */
        public Store.User user() {
            Store.User u = store.sessions.get(param("sessionId"));
            if (u == null) {
                throw new Refusal("请先登录");
            }
            return u;
        }
    }

    /** Thrown by a handler to answer status "false" with its message. */
    public static class Refusal extends RuntimeException {
        public Refusal(String msg) {
            super(msg);
        }
    }
}
