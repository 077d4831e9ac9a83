/*
 * Holds one home-search response split into five typed sections (content, consultation, scale,
 * listener, album), each a nested class with a type code, a title, a hasMore int and a list of
 * item beans of its own kind. The outer object only references the section objects; it has no
 * logic, so any field may be null when a section is absent. The static int codes give a number to
 * each section kind, and sortInt carries a separate list of integers next to the sections. Doctor
 * and YunDateSolr are further nested shapes that the outer object does not hold a field for.
 */
package com.norvino.sopan.bean.search;

import com.norvino.sopan.bean.ChatTalkListBean;
import com.norvino.sopan.bean.CmsAlbumBean;
import com.norvino.sopan.bean.ConsultationListBean;
import com.norvino.sopan.bean.TestListBean;
import com.norvino.sopan.bean.UniversityFeedBean;

import java.util.Date;
import java.util.List;

public class HomeSearchResp {

    /**
     * Section codes run from 2 to 6, one per section field below; none of them is 1, and Doctor
     * has no code here.
     */
    public static int CMS_CONTENT = 2;//内容

    public static int CONSULT = 3;//问诊

    public static int SCALE = 4;//量表

    public static int LISTENER = 5;//倾听

    public static int ALBUM = 6;//专辑

    /**
     * Plain list of integers kept apart from the section fields; nothing in this class reads it or
     * ties it to the codes above.
     */
    public List<Integer> sortInt;

    /**
     * 内容
     */
    public HomeSearchResp.CmsContent cmsContentBean;

    /**
     * 问诊
     */
    public HomeSearchResp.Consult consultBean;

    /**
     * 量表
     */
    public HomeSearchResp.Scale scaleBean;

    /**
     * 倾听
     */
    public HomeSearchResp.Listener listenBean;

    /**
     * 专辑
     */
    public HomeSearchResp.Album albumBean;

    /**
     * Section of content results; the other section classes repeat this same four-field layout and
     * differ only in the element type of beanList.
     */
    public static class CmsContent {
        public int homeSearchType;
        public String title;
        /**
         * Declared as an int rather than a boolean and has a getter but no setter, so callers that
         * build a section by hand assign the public field directly.
         */
        public int hasMore;
        public List<UniversityFeedBean.ListBean> beanList;

        public List<UniversityFeedBean.ListBean> getBeanList() {
            return beanList;
        }

        public int getHasMore() {
            return hasMore;
        }

        public int getHomeSearchType() {
            return homeSearchType;
        }

        public String getTitle() {
            return title;
        }

        public void setBeanList(List<UniversityFeedBean.ListBean> beanList) {
            this.beanList = beanList;
        }

        public void setHomeSearchType(int homeSearchType) {
            this.homeSearchType = homeSearchType;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Consultation section whose items are ConsultationListBean entries.
     */
    public static class Consult {
        public int homeSearchType;
        public String title;
        public int hasMore;
        public List<ConsultationListBean> beanList;

        public List<ConsultationListBean> getBeanList() {
            return beanList;
        }

        public int getHasMore() {
            return hasMore;
        }

        public int getHomeSearchType() {
            return homeSearchType;
        }

        public String getTitle() {
            return title;
        }

        public void setBeanList(List<ConsultationListBean> beanList) {
            this.beanList = beanList;
        }

        public void setHomeSearchType(int homeSearchType) {
            this.homeSearchType = homeSearchType;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Scale section whose items are TestListBean entries.
     */
    public static class Scale {
        public int homeSearchType;
        public String title;
        public int hasMore;
        public List<TestListBean> beanList;

        public List<TestListBean> getBeanList() {
            return beanList;
        }

        public int getHasMore() {
            return hasMore;
        }

        public int getHomeSearchType() {
            return homeSearchType;
        }

        public String getTitle() {
            return title;
        }

        public void setBeanList(List<TestListBean> beanList) {
            this.beanList = beanList;
        }

        public void setHomeSearchType(int homeSearchType) {
            this.homeSearchType = homeSearchType;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Listener section whose items are ChatTalkListBean entries.
     */
    public static class Listener {
        public int homeSearchType;
        public String title;
        public int hasMore;
        public List<ChatTalkListBean> beanList;

        public List<ChatTalkListBean> getBeanList() {
            return beanList;
        }

        public int getHasMore() {
            return hasMore;
        }

        public int getHomeSearchType() {
            return homeSearchType;
        }

        public String getTitle() {
            return title;
        }

        public void setBeanList(List<ChatTalkListBean> beanList) {
            this.beanList = beanList;
        }

        public void setHomeSearchType(int homeSearchType) {
            this.homeSearchType = homeSearchType;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Album section whose items are CmsAlbumBean entries.
     */
    public static class Album {
        public int homeSearchType;
        public String title;
        public int hasMore;
        public List<CmsAlbumBean> beanList;

        public List<CmsAlbumBean> getBeanList() {
            return beanList;
        }

        public int getHasMore() {
            return hasMore;
        }

        public int getHomeSearchType() {
            return homeSearchType;
        }

        public String getTitle() {
            return title;
        }

        public void setBeanList(List<CmsAlbumBean> beanList) {
            this.beanList = beanList;
        }

        public void setHomeSearchType(int homeSearchType) {
            this.homeSearchType = homeSearchType;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Same layout and the same ChatTalkListBean item type as Listener, but no field of
     * HomeSearchResp holds one and no section code above names it.
     */
    public static class Doctor {
        public int homeSearchType;
        public String title;
        public int hasMore;
        public List<ChatTalkListBean> beanList;

        public List<ChatTalkListBean> getBeanList() {
            return beanList;
        }

        public int getHasMore() {
            return hasMore;
        }

        public int getHomeSearchType() {
            return homeSearchType;
        }

        public String getTitle() {
            return title;
        }

        public void setBeanList(List<ChatTalkListBean> beanList) {
            this.beanList = beanList;
        }

        public void setHomeSearchType(int homeSearchType) {
            this.homeSearchType = homeSearchType;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Flat record with boxed fields only, so every number, including size as Long and the three
     * count fields, can be null, unlike the primitive ints of the section classes; times are
     * java.util.Date values.
     */
    public static class YunDateSolr {
        public Integer id;
        public Integer category;
        public Date createTime;
        public Date feedTime;
        public String shareid;
        public String uk;
        public String title;
        public Long size;
        public Integer dCnt;
        public Integer tCnt;
        public Integer vCnt;
        public String content;
        public String shorturl;
        public String username;
        public String description;
        public String suffix;
        public String avatarUrl;
        public String avatar_url;
    }

}
