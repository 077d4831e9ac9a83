package com.norvino.sopan.bean;

import java.util.List;

/**
 * A chapter or lesson of a course: isFree 1 is a free lesson, freeDuration the trial seconds;
 * videos/audios carry the media with their durations, cmsContentVoList the lessons of a chapter.
 */
public class CmsContentVoBean {
    public String contentId;
    public String albumId;
    public String title;
    public int isFree;
    public long freeDuration;
    public List<MediaBean> videos;
    public List<MediaBean> audios;
    public List<CmsContentVoBean> cmsContentVoList;
    /** set once the lesson page has taken this catalog */
    public boolean isChange;

    public int isFree() {
        return isFree;
    }

    /** One video or audio of a lesson. */
    public static class MediaBean {
        public List<InfoBean> info;
    }

    /** A media file: its duration in seconds. */
    public static class InfoBean {
        public String duration;
    }
}
