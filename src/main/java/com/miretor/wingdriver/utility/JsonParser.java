package com.miretor.wingdriver.utility;

import com.google.gson.Gson;

/**
 * Turns JSON text into objects with Gson's default field mapping.
 */
public final class JsonParser {
    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
