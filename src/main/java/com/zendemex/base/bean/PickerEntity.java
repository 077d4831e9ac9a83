package com.zendemex.base.bean;

/** A choosable item; isSelect is 1 when chosen. */
public class PickerEntity {
    public String id;
    public String name;
    public int isSelect;
}
