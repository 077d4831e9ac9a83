package com.norvino.sopan.bean;

import java.util.List;

/** The banners of the search screen. */
public class SearchBannerBean {
    public List<BannerSchoolBean> homePageBanner;

    public List<BannerSchoolBean> getHomePageBanner() {
        return homePageBanner;
    }
}
