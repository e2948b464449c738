package com.quavator.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavator.stub.BackendStub.Call;
import com.quavator.stub.BackendStub.Refusal;
import com.quavator.stub.Store.Address;
import com.quavator.stub.Store.User;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.quavator.stub.BackendStub.map;
import static com.quavator.stub.BackendStub.ok;

/**
 * A buyer's delivery addresses. Region ids are those of the app's own area list, src/main/assets/address.json
 * (read from the working directory, the project's).
 */
class AddressApi {
    /** region names by id: provinces, cities and districts */
    private static Map<String, String> regions;

    /** personCenter/getAddressList?sessionId=: the user's delivery addresses; field_1 repeats the phone. */
    static Object list(Call c) {
        User u = c.user();
        List<Object> data = new ArrayList<>();
        for (Address a : c.store.addresses) {
            if (a.userId.equals(u.id)) {
                data.add(map("addressId", a.id, "consignee", a.consignee, "mobile", a.mobile, "field_1", a.mobile,
                        "provinceName", a.province, "cityName", a.city, "districtName", a.district, "address", a.address));
            }
        }
        return ok(data);
    }

    /** personCenter/addAddress?sessionId=&consignee=&provinceId=&cityId=&districtId=&address=&mobile=&email=&isDefault= */
    static Object add(Call c) {
        Address a = new Address();
        a.userId = c.user().id;
        fill(c, a);
        int max = 0;
        for (Address other : c.store.addresses) {
            max = Math.max(max, Integer.parseInt(other.id));
        }
        a.id = String.valueOf(max + 1);
        c.store.addresses.add(a);
        return ok("添加收货地址成功", map("addressId", a.id));
    }

    /** personCenter/updateAddress?sessionId=&addressId=&... as addAddress */
    static Object update(Call c) {
        fill(c, own(c));
        return ok("修改收货地址成功", null);
    }

    /** personCenter/deleteAddress?sessionId=&addressId= */
    static Object delete(Call c) {
        c.store.addresses.remove(own(c));
        return ok("删除收货地址成功", null);
    }

    private static Address own(Call c) {
        User u = c.user();
        for (Address a : c.store.addresses) {
            if (a.id.equals(c.param("addressId")) && a.userId.equals(u.id)) {
                return a;
            }
        }
        throw new Refusal("收货地址不存在");
    }

    /** Sets a's fields from the call; refuses, leaving a as it was, when a name, phone, street or known province and city is missing. */
    private static void fill(Call c, Address a) {
        String province = region(c.param("provinceId"));
        String city = region(c.param("cityId"));
        String district = region(c.param("districtId"));
        if (empty(c.param("consignee")) || empty(c.param("mobile")) || empty(c.param("address")) || province == null || city == null) {
            throw new Refusal("收货地址信息不完整");
        }
        a.consignee = c.param("consignee");
        a.mobile = c.param("mobile");
        a.province = province;
        a.city = city;
        a.district = district == null ? "" : district;
        a.address = c.param("address");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static synchronized String region(String id) {
        if (regions == null) {
            regions = new HashMap<>();
            try (Reader in = Files.newBufferedReader(Paths.get("src/main/assets/address.json"), StandardCharsets.UTF_8)) {
                collect(new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("data"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return regions.get(id);
    }

    private static void collect(JsonArray list) {
        if (list == null) {
            return;
        }
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            regions.put(o.get("id").getAsString(), o.get("name").getAsString());
            collect(o.getAsJsonArray("data1"));
            collect(o.getAsJsonArray("sub"));
        }
    }
}
