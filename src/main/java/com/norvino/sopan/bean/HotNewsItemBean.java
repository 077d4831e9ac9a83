package com.norvino.sopan.bean;

/** One line of the hot news ticker: user X just studied album Y. */
public class HotNewsItemBean {
    public String title;
    public String albumName;
    public String scheme;

    public String getTitle() {
        return title;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getScheme() {
        return scheme;
    }
}
