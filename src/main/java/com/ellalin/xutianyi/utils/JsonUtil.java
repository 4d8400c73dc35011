/*
 * Thin wrappers over one shared Gson instance that turn JSON into objects or lists and turn
 * objects back into JSON.
 */
package com.ellalin.xutianyi.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON 与对象互转（Gson）
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * type must be a full generic list type, for example from a Gson TypeToken; otherwise the
     * elements will not be instances of T.
     */
    public static <T> List<T> fromJsonList(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
