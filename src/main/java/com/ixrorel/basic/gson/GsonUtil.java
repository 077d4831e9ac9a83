package com.ixrorel.basic.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * The app's Gson. fromJson also takes an object Gson has already parsed (a card's item, a map or
 * list) and converts it to type.
 */
public final class GsonUtil {

    private static final Gson gson = new Gson();

    private GsonUtil() {
    }

    public static Gson createGson() {
        return gson;
    }

    public static GsonBuilder builder() {
        return new GsonBuilder();
    }

    public static <T> T fromJson(Object json, Type type) {
        if (json == null) {
            return null;
        }
        String text = json instanceof String ? (String) json : gson.toJson(json);
        return gson.fromJson(text, type);
    }
}
