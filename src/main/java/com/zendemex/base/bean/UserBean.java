package com.zendemex.base.bean;

/** A user as messages and posts show them: id, public display id, nickname and avatar. */
public class UserBean {
    public String id;
    public String displayId;
    public String nickName;
    public CoverBean avatar;

    public String getId() {
        return id;
    }

    public String getDisplayId() {
        return displayId;
    }

    public String getNickName() {
        return nickName;
    }

    public CoverBean getAvatar() {
        return avatar;
    }
}
