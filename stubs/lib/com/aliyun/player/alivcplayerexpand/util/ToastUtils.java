package com.aliyun.player.alivcplayerexpand.util;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the Aliyun player demo module's toast helper (not served): a short toast. */
public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
