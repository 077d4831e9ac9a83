package com.norvino.sopan.bean;

import java.util.List;

/** A course I joined: position is the last lesson seen, classesRecord the lessons watched. */
public class MyClassBean {
    public List<CoversBean> covers;
    public String title;
    public Integer classesNum;
    public String position;
    public Integer classesRecord;
    public String scheme;
}
