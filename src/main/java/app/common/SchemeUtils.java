package app.common;

import android.net.Uri;

/** A scheme carried inside another scheme's query arrives URL-encoded; decode gives it back. */
public class SchemeUtils {

    public static String decode(String scheme) {
        return scheme == null ? null : Uri.decode(scheme);
    }
}
