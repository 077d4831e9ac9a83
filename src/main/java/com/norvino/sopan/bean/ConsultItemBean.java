package com.norvino.sopan.bean;

import java.util.List;

/** A consultant card: cover, title, label, consultations, areas, price per duration (ms) and scheme. */
public class ConsultItemBean {
    public List<CoversBean> covers;
    public String title;
    public List<String> label;
    public long consultNum;
    public List<String> areas;
    public double price;
    public long duration;
    public String scheme;
}
