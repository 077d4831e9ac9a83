package com.norvino.sopan.bean;

import com.zendemex.base.bean.ShareInfoBean;

import java.util.List;

/**
 * One lesson of an album with the album's catalog and pay state. discountStatus 1: sold at
 * discountPrice, 2: free for a limited time. albumType 1: video/graphic, 2: audio.
 */
public class SubjectDetailBean {
    public String contentId;
    public String albumId;
    public String albumTitle;
    public int albumType;
    public String title;
    public String summary;
    /** where playback starts, in seconds; empty for the beginning */
    public String position;
    public String scheme;
    public int discountStatus;
    public double discountPrice;
    public double price;
    public int payType;
    public boolean isPay;
    public boolean hasDig;
    public int digCount;
    /** 1 once the user has evaluated the album */
    public int hasComment;
    public int classesNum;
    public List<VideoItem> video;
    public List<CoversBean> covers;
    public List<String> authorList;
    public List<String> content;
    public List<BannerSchoolBean> focusList;
    public List<CmsContentVoBean> cmsContentVoList;
    public List<ShareInfoBean> shareInfo;

    public static class VideoItem {
        public String videoId;
        public String videoCover;
    }

    public void setDigCount(int digCount) {
        this.digCount = digCount;
    }
}
