package com.ixrorel.basic.cache;

/**
 * Device-wide settings that outlive a logout, such as the API server's host and scheme.
 */
public class SystemDefaults extends UserDefaults {

    private static SystemDefaults instance;

    private SystemDefaults() {
        super("system_defaults");
    }

    public static synchronized SystemDefaults getInstance() {
        if (instance == null) {
            instance = new SystemDefaults();
        }
        return instance;
    }
}
