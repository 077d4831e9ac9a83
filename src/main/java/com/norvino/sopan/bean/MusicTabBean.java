package com.norvino.sopan.bean;

import java.util.List;

/** The likes tab: items in a left and a right column, or the empty words. */
public class MusicTabBean {
    public List<MusicTabItem> leftItem;
    public List<MusicTabItem> rightItem;
    public List<String> emptyWord;
}
