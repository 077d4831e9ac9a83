package com.norvino.sopan.bean;

/** How many tests the user has done. */
public class TestNumBean {
    public String data;
}
