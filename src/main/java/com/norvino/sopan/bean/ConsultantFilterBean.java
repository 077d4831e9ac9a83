package com.norvino.sopan.bean;

import java.util.List;

/**
 * The filter choices over a consultant list.
 */
public class ConsultantFilterBean {
    public List<FilterKeyTextItemBean> sortType;
    public List<FilterGoodAtItemBean> goodAt;
    public List<FilterKeyTextItemBean> consultType;
    public List<FilterDateItemBean> dates;
    public List<FilterPriceItemBean> price;
}
