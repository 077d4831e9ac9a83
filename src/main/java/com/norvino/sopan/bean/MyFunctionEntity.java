package com.norvino.sopan.bean;

/** One entry of the "my functions" grid: its title, icon (remote or bundled) and badge number. */
public class MyFunctionEntity {
    public String title;
    public int iconRes;
    public String remoteUrl;
    public int number;

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public int getNumber() {
        return number;
    }
}
