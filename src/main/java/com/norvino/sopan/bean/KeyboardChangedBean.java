package com.norvino.sopan.bean;

/** Posted when the comment keyboard opens (its height) or closes (0). */
public class KeyboardChangedBean {
    public int height;

    public KeyboardChangedBean(int height) {
        this.height = height;
    }
}
