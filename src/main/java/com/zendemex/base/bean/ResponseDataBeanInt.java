package com.zendemex.base.bean;

import java.util.List;

/**
 * One page of a list paged by number: its items, the total count, the page and numeric cursor,
 * and whether more follows.
 */
public class ResponseDataBeanInt<T> {
    public List<T> list;
    public int total;
    public int page;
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
