/*
 * Plain data; the video id sits one level down in videoMeta, which is null unless set.
 */
package com.norvino.sopan.bean;

/**
 * 视频播放凭证：playAuth 为点播凭证，videoMeta.videoId 为点播视频 id
 */
public class VideoPlayAuthBean {
    public String playAuth;
    public VideoMeta videoMeta;

    public static class VideoMeta {
        public String videoId;
    }
}
