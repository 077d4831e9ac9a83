/*
 * A user shown as an author, commenter or liker, with setters so the name, display id and avatar
 * can be filled or replaced after parsing.
 */
package com.norvino.sopan.bean;

import com.zendemex.base.bean.CoverBean;

/**
 * 作者或用户：头像、昵称、displayId
 */
public class AuthorBean {
    /**
     * id has no setter, so it keeps whatever value parsing or direct assignment gave it.
     */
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

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public CoverBean getAvatar() {
        return avatar;
    }

    public void setAvatar(CoverBean avatar) {
        this.avatar = avatar;
    }
}
