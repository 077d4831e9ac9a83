/*
 * Groups the older home page's sections, each as a list of its own bean type, so one response
 * fills the banners, news, albums, music, navigation and daily picks.
 */
package com.norvino.sopan.bean;

import java.util.List;

/** The older home page's sections in one answer. */
public class HomeBean {
    public List<BannerSchoolBean> focus;
    public List<UniversityFeedBean.ListBean> newList;
    public AlbumNewsVo albumNewsVo;
    public List<HomeMusicBean> musicList;
    public List<NavBean> nav;
    public List<TestListBean> dailySelectionList;

    /**
     * Wraps the album list one level deeper to match the response's nesting.
     */
    public static class AlbumNewsVo {
        public List<CmsAlbumBean> list;
    }
}
