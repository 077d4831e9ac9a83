package com.norvino.sopan.bean;

import com.zendemex.base.bean.PickerEntity;

import java.util.ArrayList;

/** The problem described by the client: text and chosen tags. */
public class AskEntity {
    public String content;
    public ArrayList<PickerEntity> data;
}
