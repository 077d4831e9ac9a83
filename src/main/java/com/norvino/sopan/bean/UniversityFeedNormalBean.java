/*
 * The full data of one article or news video, as public fields with getters. Only hasEnjoy and
 * hasFavorite have setters, so a like or a collect can update the flag on the object already held.
 * Videos carry their own width and height, and the author and share entries come as their own
 * beans.
 */
package com.norvino.sopan.bean;

import com.zendemex.base.bean.ShareInfoBean;

import java.util.List;

/**
 * One article or news video in full. hasEnjoy / hasFavorite: 1 liked / collected by the user.
 */
public class UniversityFeedNormalBean {
    public String contentId;
    public String userId;
    public String title;
    public String summary;
    public String content;
    /**
     * This is held as text rather than a number, so no date math is done on it here.
     */
    public String time;
    public String scheme;
    public int hasEnjoy;
    public int hasFavorite;
    public AuthorBean author;
    public List<VideoInfo> videos;
    public List<ShareInfoBean> shareInfo;

    public static class VideoInfo {
        public String video;
        public int width;
        public int height;

        public String getVideo() {
            return video;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public String getContentId() {
        return contentId;
    }

    public String getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public int getHasEnjoy() {
        return hasEnjoy;
    }

    /**
     * Lets the caller change the flag in place after a like changes, keeping 1 as the liked value.
     */
    public void setHasEnjoy(int hasEnjoy) {
        this.hasEnjoy = hasEnjoy;
    }

    public int getHasFavorite() {
        return hasFavorite;
    }

    /**
     * Works the same way as setHasEnjoy, for the collected flag.
     */
    public void setHasFavorite(int hasFavorite) {
        this.hasFavorite = hasFavorite;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public List<VideoInfo> getVideos() {
        return videos;
    }

    public List<ShareInfoBean> getShareInfo() {
        return shareInfo;
    }
}
