package com.aliyun.player.alivcplayerexpand.bean;

/** Stand-in for the Aliyun player demo module's episode (not served): a title and its content id. */
public class AnthologyBean {
    private final String title;
    private final String contentId;

    public AnthologyBean(String title, String contentId) {
        this.title = title;
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public String getContentId() {
        return contentId;
    }
}
