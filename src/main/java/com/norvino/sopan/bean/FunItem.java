package com.norvino.sopan.bean;

import java.util.List;

/** A toolbar function of a card page: funcType "0" shares the page, "1" opens scheme. */
public class FunItem {
    public String funcType;
    public String scheme;
    public List<CoversBean> cover;
}
