package com.norvino.sopan.bean;

import com.zendemex.base.bean.CommonCardBean;

import java.util.List;

/** The home tab's first page of cards. */
public class HomePageBean {
    public List<CommonCardBean<Object>> list;
}
