package com.zendemex.base.bean;

/** The head of a card page: its title and how it loads. */
public class CommonHeadInfo {
    public String titleTop;
    public int loadType;
}
