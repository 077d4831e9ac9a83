/*
 * Plain data holder for one selectable mood image and its title.
 */
package com.norvino.sopan.bean;

/**
 * 心情图片的一项：imgIndex 为在图库中的序号，select 为是否选中
 */
public class MoodImageAndContentBean {
    public String imgUri;
    public String title;
    public int imgIndex;
    public boolean select;
}
