package app.util;

import com.ixrorel.basic.gson.GsonUtil;

import java.lang.reflect.Type;

/**
 * Turns a card's parsed item (map, list or JSON text) into the type its holder shows.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    public static <T> T fromJson(Object json, Type type) {
        return GsonUtil.fromJson(json, type);
    }
}
