package com.norvino.sopan.bean;

/** Whether the search screen has configured child content. */
public class SearchSwitchBean {
    public boolean child;

    public boolean getChild() {
        return child;
    }
}
