package com.bytedance.flutter.vessel.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

/**
 * The one Gson of the bridge codecs.
 */
public class GsonUtils {
    public static final Gson gson = new Gson();

    public static JsonElement fromJson(String json) {
        return json == null ? JsonNull.INSTANCE : JsonParser.parseString(json);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /** True for a missing value as well as a JSON null. */
    public static boolean isNull(JsonElement element) {
        return element == null || element.isJsonNull();
    }

    public static String toJson(Object value) {
        return gson.toJson(value);
    }

    public static JsonElement toJsonElement(Object value) {
        return value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value);
    }
}
