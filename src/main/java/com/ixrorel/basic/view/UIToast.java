/*
 * Both public methods pass into one private show. It drops null input and builds the toast on the
 * application context, so the toast keeps no reference to a passed activity.
 */
package com.ixrorel.basic.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts; a null context or message shows nothing.
 */
public final class UIToast {

    private UIToast() {
    }

    public static void show(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, CharSequence msg, int duration) {
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
