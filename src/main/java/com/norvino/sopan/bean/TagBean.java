package com.norvino.sopan.bean;

/**
 * One choice of a filter: shown name, the key sent with the request and whether it is picked.
 */
public class TagBean {
    public String name;
    public String key;
    public boolean checked;

    public TagBean() {
    }

    public TagBean(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
