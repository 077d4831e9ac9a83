/*
 * Holds three banner lists for the test pages: top, middle and my scales. Only the first two have
 * getters.
 */
package com.norvino.sopan.bean;

import java.util.List;

/** Banners of the psychological-test pages. */
public class PsyTestBean {
    public List<BannerSchoolBean> topHomeBanner;
    public List<BannerSchoolBean> middleHomeBanner;
    public List<BannerSchoolBean> myScaleBanner;

    public List<BannerSchoolBean> getTopHomeBanner() {
        return topHomeBanner;
    }

    public List<BannerSchoolBean> getMiddleHomeBanner() {
        return middleHomeBanner;
    }
}
