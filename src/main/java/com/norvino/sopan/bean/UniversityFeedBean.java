/*
 * One page of the feed. The paging fields sit at the top level, and the entries are in list, each
 * a ListBean that holds its style codes and a Content with the item itself. Content also links
 * down to the video, cover and author beans.
 */
package com.norvino.sopan.bean;

import java.util.List;

/**
 * 资讯流的一页：cursor 为下一页游标，total 为总数
 */
public class UniversityFeedBean {
    public long cursor;
    public int total;
    /**
     * This stays null unless it is set, and getList returns it as it is, with no empty-list
     * fallback.
     */
    public List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一条资讯：contentType 1 视频；cellStyle 为展示样式（1 纯文字，2 直播，3 大图，其余小图）
     */
    public static class ListBean {
        public int contentType;
        public int cellStyle;
        public String scheme;
        public Content content;

        public int getContentType() {
            return contentType;
        }

        public int getCellStyle() {
            return cellStyle;
        }

        public String getScheme() {
            return scheme;
        }

        public Content getContent() {
            return content;
        }
    }

    public static class Content {
        public String id;
        /**
         * Content carries its own contentType beside the one on ListBean, and nothing here keeps
         * the two equal.
         */
        public int contentType;
        public String title;
        public long publishTime;
        public List<VideoBean> videos;
        public List<CoversBean> covers;
        public UniversityAuthorBean author;
    }
}
