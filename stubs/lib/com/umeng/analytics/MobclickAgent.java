package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK (not served by any registry): it sends nothing and only
 * logs what the app reports.
 */
public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.d("MobclickAgent", eventId + " " + map);
    }

    public static void onPageStart(String page) {
        Log.d("MobclickAgent", "start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d("MobclickAgent", "end " + page);
    }
}
