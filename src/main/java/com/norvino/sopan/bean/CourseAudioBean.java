package com.norvino.sopan.bean;

/** Where a lesson's media plays from. */
public class CourseAudioBean {
    public String playUrl;
}
