package com.ixrorel.basic;

/** The server environment the app talks to: 0 production, 1 test or partner. */
public final class MindUtil {

    public static int env;

    private MindUtil() {
    }

    public static void setEnv(int env) {
        MindUtil.env = env;
    }
}
