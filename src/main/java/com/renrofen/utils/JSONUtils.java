/*
 * Wraps one shared Gson instance that turns objects into JSON text and back into a given class.
 */
package com.renrofen.utils;

import com.google.gson.Gson;

/**
 * Beans to JSON and back, for EncryptUtils.
 */
public class JSONUtils {

    private static final Gson GSON = new Gson();

    public static String toJSON(Object bean) {
        return GSON.toJson(bean);
    }

    public static Object parseJSON(String json, Class<?> cls) {
        return GSON.fromJson(json, cls);
    }
}
