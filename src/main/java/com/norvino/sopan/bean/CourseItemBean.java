package com.norvino.sopan.bean;

import java.util.List;

/** A course card with its price, discount and counts. */
public class CourseItemBean {
    public List<CoversBean> cover;
    public String title;
    public String summary;
    public Integer digCount;
    public Double watchNums;
    public Double price;
    public Double discountPrice;
    public Integer discountStatus;
    public Integer payType;
    public Integer isGood;
    public Integer sellNum;
    public String scheme;
}
