/*
 * Collects one pending post. The constructor fixes type and id, addParams fills the request
 * fields, and the setters attach the image, video and voice lists.
 */
package com.norvino.sopan.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次待上传的发布：type 为业务类型（3 圈子动态），params 随发布请求提交，媒体先上传再把地址写入请求
 */
public class UploadBean {
    public int type;
    public String id;
    /**
     * The map is created with each bean, so addParams works without a null check. Putting the same
     * key twice keeps the later value.
     */
    public Map<String, String> params = new HashMap<>();
    /**
     * The three media lists stay null until their setters run.
     */
    public List<AppraisalImageBean> images;
    public List<AppraisalVideoBean> videos;
    public List<VoiceBean> voices;

    public UploadBean(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public void addParams(String key, String value) {
        params.put(key, value);
    }

    public void setImages(List<AppraisalImageBean> images) {
        this.images = images;
    }

    public void setVideos(List<AppraisalVideoBean> videos) {
        this.videos = videos;
    }

    public void setVoices(List<VoiceBean> voices) {
        this.voices = voices;
    }
}
