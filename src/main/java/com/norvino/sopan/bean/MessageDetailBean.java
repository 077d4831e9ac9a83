/*
 * Describes one message by its title, creation time, sending user and the content it points to.
 * The nested ContentBean gives that target's ids, type, text, covers, link and scheme, and its Ext
 * carries attached text. Plain getters expose each part without changing it.
 */
package com.norvino.sopan.bean;

import com.zendemex.base.bean.UserBean;

import java.util.List;

/**
 * 一条消息：author 为发送者，content 为消息所指的内容
 */
public class MessageDetailBean {
    public String id;
    public String title;
    public long createTime;
    /**
     * The sender is typed as the base library's UserBean rather than AuthorBean.
     */
    public UserBean author;
    public ContentBean content;

    public String getTitle() {
        return title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public UserBean getAuthor() {
        return author;
    }

    public ContentBean getContent() {
        return content;
    }

    /**
     * contentType 为所指内容的类型，ext.content 为附带的文字（如评论内容）
     */
    public static class ContentBean {
        public String contentId;
        public String groupId;
        public int contentType;
        public String text;
        public String jumpUrl;
        public String scheme;
        public List<CoversBean> covers;
        /**
         * This refers to the outer class's Ext, which holds only the attached text.
         */
        public Ext ext;

        public String getContentId() {
            return contentId;
        }

        public String getGroupId() {
            return groupId;
        }

        public int getContentType() {
            return contentType;
        }

        public String getText() {
            return text;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getScheme() {
            return scheme;
        }

        public List<CoversBean> getCovers() {
            return covers;
        }

        public Ext getExt() {
            return ext;
        }
    }

    /**
     * ContentBean uses this class as its ext field, and the class holds one text value.
     */
    public static class Ext {
        public String content;

        public String getContent() {
            return content;
        }
    }
}
