package com.ixrorel.basic.http;

/** A Response that remembers whether its request refreshes the list or loads the next page. */
public abstract class SimpleResponse<T> implements Response<T> {
    private final boolean refresh;

    public SimpleResponse() {
        this(false);
    }

    public SimpleResponse(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
