/*
 * Converts JSON strings to objects or maps through one shared Gson. Parse failures are turned into
 * null, so callers test for null instead of catching exceptions.
 */
package com.quavator.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GsonUtils {
    /**
     * Gson instances are thread-safe, so one static instance serves all callers.
     */
    private static final Gson gson = new Gson();

    /**
     * @return 解析出的对象；json 为空或与 cls 的结构不符时返回 null
     */
    public static <T> T changeGsonToBean(String gsonString, Class<T> cls) {
        try {
            // Gson returns null for null or empty input. Malformed JSON raises
            // JsonSyntaxException, a subclass of JsonParseException, so it also yields null.
            return gson.fromJson(gsonString, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * 转成 Map：嵌套的对象为 Map，数组为 List，数字为 Double；json 为空或不是对象时返回 null
     */
    public static <T> Map<String, T> changeGsonToMaps(String gsonString) {
        try {
            // The TypeToken fixes the value type to Object, so the T of the result is not checked.
            // A value read as a type other than the one Gson produced fails only where the caller
            // uses it.
            return gson.fromJson(gsonString, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
