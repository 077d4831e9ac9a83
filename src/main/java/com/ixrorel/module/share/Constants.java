package com.ixrorel.module.share;

/**
 * The app's keys with the share and sign-in SDKs. None is issued for this build, so they stay
 * blank and the SDKs answer as if the app were not registered.
 */
public class Constants {
    public static final String WE_CHAT_APP_ID = "";
    public static final String WE_BO_APP_KEY = "";
}
