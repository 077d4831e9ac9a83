package com.norvino.sopan.bean;

/**
 * One tab of a tab card: its title and the scheme of its list; isNew 1 marks a tab with new
 * content, shown with the icon in its corner.
 */
public class CourseTabBean {
    public String title;
    public String scheme;
    public String icon;
    public int isNew;

    public int isNew() {
        return isNew;
    }
}
