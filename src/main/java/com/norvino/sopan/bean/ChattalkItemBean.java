package com.norvino.sopan.bean;

import java.util.List;

/** A listener card: cover, title, listeners, areas, price per duration (ms) and scheme. */
public class ChattalkItemBean {
    public List<CoversBean> covers;
    public String title;
    public long listenNum;
    public List<String> areas;
    public double price;
    public long duration;
    public String scheme;
}
