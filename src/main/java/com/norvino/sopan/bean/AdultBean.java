/*
 * Profile data of a user on an author page, read through getters; hasFlow is the only field that
 * can be changed after the object is built.
 */
package com.norvino.sopan.bean;

import com.zendemex.base.bean.CoverBean;

/**
 * 作者主页的用户信息
 */
public class AdultBean {
    public String id;
    public String uid;
    public String displayId;
    public String nickName;
    public String signature;
    public CoverBean avatar;
    public int hasFlow;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayId() {
        return displayId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSignature() {
        return signature;
    }

    public CoverBean getAvatar() {
        return avatar;
    }

    public int getHasFlow() {
        return hasFlow;
    }

    /**
     * hasFlow is the one field with a setter, so a follow or unfollow can update the loaded
     * profile in place.
     */
    public void setHasFlow(int hasFlow) {
        this.hasFlow = hasFlow;
    }
}
