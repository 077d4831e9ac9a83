/*
 * Holds one home music entry's title, link scheme and cover images.
 */
package com.norvino.sopan.bean;

import java.util.List;

/**
 * 首页音乐的一项
 */
public class HomeMusicBean {
    public String title;
    public String scheme;
    public List<CoversBean> covers;
}
