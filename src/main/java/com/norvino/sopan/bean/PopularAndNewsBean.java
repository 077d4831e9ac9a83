package com.norvino.sopan.bean;

import java.util.List;

/** The tests home page's "popular" and "new" lists. */
public class PopularAndNewsBean {
    public List<TestListBean> popularList;
    public List<TestListBean> newsList;

    public List<TestListBean> getPopularList() {
        return popularList;
    }

    public List<TestListBean> getNewsList() {
        return newsList;
    }
}
