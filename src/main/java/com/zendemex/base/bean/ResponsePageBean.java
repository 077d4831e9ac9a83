package com.zendemex.base.bean;

import java.util.List;

/** One page of a list: its items, the cursor of the next page and hasMore (1: there is one). */
public class ResponsePageBean<T> {
    public List<T> list;
    public int cursor;
    public int hasMore;
}
