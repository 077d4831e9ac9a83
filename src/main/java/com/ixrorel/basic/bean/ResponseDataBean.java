package com.ixrorel.basic.bean;

import java.util.List;

/**
 * One page of a list: its items, the total count, and the cursor of the next page with whether
 * there is one.
 */
public class ResponseDataBean<T> {
    public List<T> list;
    public int total;
    public long cursor;
    public boolean haveMore;

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public long getCursor() {
        return cursor;
    }

    public boolean haveMore() {
        return haveMore;
    }

    public boolean getHaveMore() {
        return haveMore;
    }
}
