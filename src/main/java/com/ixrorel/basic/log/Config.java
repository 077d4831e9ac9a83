package com.ixrorel.basic.log;

import com.ixrorel.basic.cache.SystemDefaults;

/**
 * The log level the debug screens set, kept across starts: 0 all, 1 debug, 2 info, 3 warn,
 * 4 error, 5 crash, 6 off.
 */
public final class Config {

    private static final String KEY_LOG_LEVEL = "log_level";

    private Config() {
    }

    public static int getLogLevel() {
        return SystemDefaults.getInstance().getValue(KEY_LOG_LEVEL, 0);
    }

    public static void seLevel(int level) {
        SystemDefaults.getInstance().setValue(KEY_LOG_LEVEL, level);
    }
}
