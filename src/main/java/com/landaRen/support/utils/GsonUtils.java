/*
 * Wraps one shared Gson instance to serialise objects and to parse JSON into a class or a typed
 * list. Parse errors are logged together with the input, and the call returns null.
 */
package com.landaRen.support.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** JSON through one Gson; parse failures are logged and give null. */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toString(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T toBean(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtils.w("toBean failed: " + json, e);
            return null;
        }
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        try {
            // getParameterized builds List<clazz> at runtime, so the elements become clazz
            // instances instead of Gson's default maps.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            LogUtils.w("toList failed: " + json, e);
            return null;
        }
    }
}
