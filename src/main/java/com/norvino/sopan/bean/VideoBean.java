/*
 * Plain data with two public fields and no logic of its own.
 */
package com.norvino.sopan.bean;

/**
 * 资讯中的视频：duration 为时长（毫秒）
 */
public class VideoBean {
    public String url;
    public long duration;
}
