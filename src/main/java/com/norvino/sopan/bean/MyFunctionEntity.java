package com.norvino.sopan.bean;

/** One entry of the "my functions" grid: its title, icon (remote or bundled), badge number and link. */
public class MyFunctionEntity {
    public String title;
    public int iconRes;
    public String remoteUrl;
    public int number;
    public String scheme;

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
