/*
 * Reads and writes typed values in a private SharedPreferences file, named per instance;
 * SystemDefaults reuses this class with its own file. Each call reopens the file through the
 * application context, so BaseApplication.mContext must be set before the first use.
 */
package com.ixrorel.basic.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendemex.base.BaseApplication;

/**
 * Key/value settings of the signed-in user, kept in SharedPreferences. getValue's default picks
 * the stored type and is returned when the key is missing.
 */
public class UserDefaults {

    private static UserDefaults instance;

    private final String name;

    protected UserDefaults(String name) {
        this.name = name;
    }

    public static synchronized UserDefaults getInstance() {
        if (instance == null) {
            instance = new UserDefaults("user_defaults");
        }
        return instance;
    }

    /**
     * The platform caches one SharedPreferences per name, so reopening it on each call gives the
     * same data.
     */
    protected SharedPreferences prefs() {
        return BaseApplication.mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setValue(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // this sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public void setValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void setValue(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String getValue(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    /**
     * A key stored under another type makes this throw ClassCastException instead of returning the
     * default.
     */
    public int getValue(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public long getValue(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public boolean getValue(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }
}
