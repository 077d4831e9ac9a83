package com.zendemex.ws.bean;

import java.util.List;

/** An expertise tag; a parent tag holds its child tags in doctorTagTreeList. */
public class TagParser {
    public int tagId;
    public String name = "";
    public boolean select;
    public List<TagParser> doctorTagTreeList;

    public int getTagId() {
        return tagId;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<TagParser> getDoctorTagTreeList() {
        return doctorTagTreeList;
    }
}
