package com.zendemex.base.bean;

/** One row of a list: its title, and the entry it stands for in ext. */
public class ListBean<T> {
    public String title;
    public T ext;

    public String getTitle() {
        return title;
    }

    public T getExt() {
        return ext;
    }
}
