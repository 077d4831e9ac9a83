/*
 * Holds the session fields and the third-party account fields in one Parcelable. Only the account
 * fields get a constructor and getters, while accessToken, openid and unionid are written and read
 * directly. writeToParcel and the Parcel constructor move all ten fields in one fixed order, with
 * strings and ints mixed, and they must list them the same way.
 */
package com.norvino.sopan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server's answer to a WeChat code: the session it opened. Handed between the sign-in
 * screens, it also carries the third-party account to tie to a phone (uid, openId, nick, type
 * 2 QQ / 3 WeChat / 4 Weibo, gender, headface, isClear).
 */
public class WxTransBean implements Parcelable {
    public String accessToken;
    public String openid;
    public String unionid;
    public String uid;
    /**
     * This is separate from openid above: Java names are case-sensitive, so the two fields hold
     * their own values.
     */
    public String openId;
    public String nick;
    public int type;
    public int gender;
    public String headface;
    public int isClear;

    /**
     * Leaves accessToken, openid and unionid null; they are filled by direct field writes.
     */
    public WxTransBean(String uid, String openId, String nick, int type, int gender, String headface, int isClear) {
        this.uid = uid;
        this.openId = openId;
        this.nick = nick;
        this.type = type;
        this.gender = gender;
        this.headface = headface;
        this.isClear = isClear;
    }

    /**
     * Reads in exactly the order that writeToParcel writes. If a string and an int are swapped on
     * one side, every later field reads the wrong bytes.
     */
    protected WxTransBean(Parcel in) {
        accessToken = in.readString();
        openid = in.readString();
        unionid = in.readString();
        uid = in.readString();
        openId = in.readString();
        nick = in.readString();
        type = in.readInt();
        gender = in.readInt();
        headface = in.readString();
        isClear = in.readInt();
    }

    /**
     * This order is the contract with the Parcel constructor, so a new field must go at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(openid);
        dest.writeString(unionid);
        dest.writeString(uid);
        dest.writeString(openId);
        dest.writeString(nick);
        dest.writeInt(type);
        dest.writeInt(gender);
        dest.writeString(headface);
        dest.writeInt(isClear);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WxTransBean> CREATOR = new Creator<WxTransBean>() {
        @Override
        public WxTransBean createFromParcel(Parcel in) {
            return new WxTransBean(in);
        }

        @Override
        public WxTransBean[] newArray(int size) {
            return new WxTransBean[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getNick() {
        return nick;
    }

    public int getType() {
        return type;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadface() {
        return headface;
    }

    public int getIsClear() {
        return isClear;
    }

    @Override
    public String toString() {
        // Leaves out gender, headface, isClear and the session fields.
        return "WxTransBean{uid=" + uid + ", openId=" + openId + ", nick=" + nick + ", type=" + type + "}";
    }
}
