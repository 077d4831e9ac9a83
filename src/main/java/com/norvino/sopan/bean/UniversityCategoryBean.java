package com.norvino.sopan.bean;

/** One news category: its tab name and the id its list is asked by. */
public class UniversityCategoryBean {
    public String id;
    public String name;

    public UniversityCategoryBean() {
    }

    public UniversityCategoryBean(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
