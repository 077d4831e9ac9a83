package com.zendemex.base.bean;

import java.util.List;

/** The head of a card page: its title, how it loads, and what its share button shares. */
public class CommonHeadInfo {
    public String titleTop;
    public String hotKey;
    public int loadType;
    public List<ShareInfoBean> shareInfo;
}
