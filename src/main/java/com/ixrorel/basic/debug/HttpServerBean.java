package com.ixrorel.basic.debug;

/** An API server the debug screen can switch to: its name, host and whether it is in use. */
public class HttpServerBean {
    private final String name;
    private final String address;
    private boolean checked;

    public HttpServerBean(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
