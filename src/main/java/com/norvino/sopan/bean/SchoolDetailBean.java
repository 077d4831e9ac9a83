package com.norvino.sopan.bean;

import com.zendemex.base.bean.ShareInfoBean;

import java.util.List;

/**
 * An album's introduction page. type 1: video/graphic, 2: audio. discountStatus 1: sold at
 * discountPrice, 2: free for a limited time.
 */
public class SchoolDetailBean {
    public String albumId;
    public String title;
    public String summary;
    public int type;
    public int discountStatus;
    public double discountPrice;
    public double price;
    public int payType;
    public boolean isPay;
    public int studentsNums;
    public int classesNum;
    public List<CoversBean> covers;
    public PublicityContent publicityContent;
    public List<ServiceRightsBean> serviceRights;
    public List<TeacherBean> cmsAuthorVoList;
    /** images of the detail part */
    public List<String> content;
    public List<CmsContentVoBean> cmsContentVoList;
    public List<ShareInfoBean> shareInfo;

    /** The album's promotion: a video, images, or for an audio album its trailer. */
    public static class PublicityContent {
        public Audio audio;
        public VideoBean video;
        public List<String> image;
    }

    public static class Audio {
        public String audio;
        /** milliseconds */
        public String duration;
    }

    /** One teacher of the album. */
    public static class TeacherBean {
        public String userId;
        public String authorName;
        public String label;
        public CoversBean avatar;
    }
}
