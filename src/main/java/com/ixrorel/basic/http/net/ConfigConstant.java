package com.ixrorel.basic.http.net;

import com.ixrorel.basic.cache.SystemDefaults;

/**
 * Where the API server is: the host and scheme stored in SystemDefaults (ChangeSeverActivity
 * writes them), else the production host.
 */
public final class ConfigConstant {

    public static final String KEY_HOST = "app_info_server_host";
    public static final String KEY_SCHEME = "app_info_server_scheme";
    public static final String DEFAULT_HOST = "api.prod-server.example";
    /** The scheme and host this start uses (a switch takes effect on the next start). */
    public static final String SCHEME = SystemDefaults.getInstance().getValue(KEY_SCHEME, "https://");
    public static final String HOST = SystemDefaults.getInstance().getValue(KEY_HOST, DEFAULT_HOST);

    private ConfigConstant() {
    }

    public static String baseUrl() {
        SystemDefaults defaults = SystemDefaults.getInstance();
        return defaults.getValue(KEY_SCHEME, "https://") + defaults.getValue(KEY_HOST, DEFAULT_HOST);
    }
}
