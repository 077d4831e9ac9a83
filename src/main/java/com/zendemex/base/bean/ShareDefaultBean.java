package com.zendemex.base.bean;

import java.util.List;

/** The share content of a circle or moment: one entry per platform. */
public class ShareDefaultBean {
    public List<ShareInfoBean> shareInfo;
}
