package com.norvino.sopan.bean;

import java.util.List;

/**
 * The filter choices of a consultant or talk list.
 */
public class SelectBean {
    public List<GoodAtArrayBean> goodAtArray;
    public List<CityArrayBean> cityArray;
    public List<TagBean> consultationModeArray;
    public List<TagBean> targetingCrowdArray;
    public List<TagBean> sexArray;
    public List<TagBean> workTimeArray;
    public List<TagBean> sortArray;
}
