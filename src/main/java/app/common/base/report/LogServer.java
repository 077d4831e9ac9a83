package app.common.base.report;

import com.ixrorel.basic.cache.SystemDefaults;

/** The log server that developers point the app at; kept in the system settings. */
public class LogServer {
    private static final LogServer instance = new LogServer();

    public static LogServer getInstance() {
        return instance;
    }

    public void setAddress(String host, int port) {
        SystemDefaults.getInstance().setValue("log_server_host", host);
        SystemDefaults.getInstance().setValue("log_server_port", port);
    }

    public String getHost() {
        return SystemDefaults.getInstance().getValue("log_server_host", "");
    }

    public int getPort() {
        return SystemDefaults.getInstance().getValue("log_server_port", 0);
    }
}
