package com.norvino.sopan.bean;

import java.util.List;

/** One item of a card: a track, playlist, category or banner page. */
public class CommonCardItemBean {
    public String id;
    public String title;
    public String subTitle;
    public String scheme;
    public String count;
    public List<CoversBean> cover;
    public boolean isPlaying;
}
