package com.norvino.sopan.bean;

/** A code and its name, e.g. an emergency-contact relation. */
public class CodeBean {
    public String code;
    public String name;
}
