package com.norvino.sopan.bean;

/**
 * One tab of a tab card: its title and the scheme of its list.
 */
public class CourseTabBean {
    public String title;
    public String scheme;
}
