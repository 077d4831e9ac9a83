/*
 * Hashes the UTF-8 bytes of the text and writes each of the 16 digest bytes as two hex digits.
 */
package com.ixrorel.basic.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The MD5 of a text, as 32 lower-case hex digits. */
public final class MD5 {

    private MD5() {
    }

    public static String encode(String text) {
        try {
            // String.valueOf turns null into "null", so a null text and the text null give the
            // same hash.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
