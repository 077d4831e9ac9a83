package com.ixrorel.basic;

/** What the debug screen shows about this build. */
public final class AppBuildConfig {

    public static final String BUILD_TYPE = "debug";
    public static final String VERSION_NAME = "1.0.0";
    public static final String API_VERSION_NAME = "1.0.0";
    /** When this class was loaded, standing in for the build time. */
    public static final long TIMESTAMP = System.currentTimeMillis();

    private AppBuildConfig() {
    }
}
