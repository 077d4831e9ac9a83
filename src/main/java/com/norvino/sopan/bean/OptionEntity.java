package com.norvino.sopan.bean;

import com.zendemex.base.bean.PickerEntity;

import java.util.ArrayList;
import java.util.List;

/** Choices of the client-information form: problem tags and emergency-contact relations. */
public class OptionEntity {
    public ArrayList<PickerEntity> tags;
    public Relation relation;

    public static class Relation {
        public List<CodeBean> relation;
    }
}
