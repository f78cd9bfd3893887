package com.eltator.gamesdk.utils;

import com.google.gson.Gson;

public class JsonUtils {
    static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
