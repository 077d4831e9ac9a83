package com.aliyun.player.source;

/** Stand-in for the Aliyun player's source (not served): where the media is. */
public class UrlSource {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
