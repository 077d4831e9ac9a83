package com.norvino.sopan.bean;

import java.util.List;

/** One item of the likes tab. */
public class MusicTabItem {
    public String scheme;
    public String title;
    public List<CoversBean> cover;
}
