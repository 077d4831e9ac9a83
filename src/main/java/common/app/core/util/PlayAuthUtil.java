/*
 * Turns a Base64 play credential into its UTF-8 text.
 */
package common.app.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 点播播放凭证（playAuth）是 Base64 编码的 JSON，解出后可读取 Region 等字段
 */
public final class PlayAuthUtil {

    private PlayAuthUtil() {
    }

    public static String decode(String playAuth) {
        // Android's Base64.decode throws IllegalArgumentException on input that is not valid
        // Base64.
        return new String(Base64.decode(playAuth, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
