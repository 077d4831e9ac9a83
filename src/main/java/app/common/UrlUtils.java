/*
 * Maps a URL to a fixed-length cache file name: the MD5 digest of its UTF-8 bytes, as 32 lowercase
 * hex characters.
 */
package app.common;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 由 url 得到缓存文件名：url 的 MD5（十六进制）
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static String toCacheName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes the digest read as positive. %032x pads with leading zeros, so a
            // digest starting with a zero byte still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
