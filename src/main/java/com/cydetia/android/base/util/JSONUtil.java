package com.cydetia.android.base.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to model and back, with Gson's field names.
 */
public class JSONUtil {

    private static final Gson gson = new Gson();

    public static <T> T parseJSON(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static Object parseJSON(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJSON(Object obj) {
        return gson.toJson(obj);
    }
}
