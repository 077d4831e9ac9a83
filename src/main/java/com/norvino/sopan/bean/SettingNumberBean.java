package com.norvino.sopan.bean;

/** My content counts (the "me" tab's numbers); nothing reads a count yet. */
public class SettingNumberBean {
}
