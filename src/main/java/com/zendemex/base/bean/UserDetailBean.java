/*
 * Holds a member's id, nickname and avatar and moves them through a Parcel. writeToParcel writes
 * id, nickname, a presence byte, then the avatar's s, m, b and url, and the Parcel constructor
 * reads them back in exactly that order. A subclass must call super(in) before reading its own
 * fields, and super.writeToParcel before writing its own, or every later read shifts.
 */
package com.zendemex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The profile part of a member; its parcel block comes before the subclass's.
 */
public abstract class UserDetailBean implements Parcelable {
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("nickName")
    public String nickName;
    @Expose
    @SerializedName("avatar")
    public CoverBean avatar;

    public UserDetailBean() {
    }

    protected UserDetailBean(Parcel in) {
        this.id = in.readString();
        this.nickName = in.readString();
        // Flag 0 means the writer had no avatar, so none of its four strings follow and avatar
        // stays null; any other value reads all four.
        if (in.readByte() != 0) {
            avatar = new CoverBean();
            avatar.s = in.readString();
            avatar.m = in.readString();
            avatar.b = in.readString();
            avatar.url = in.readString();
        }
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nickName);
        dest.writeByte(avatar != null ? (byte) 1 : 0);
        if (avatar != null) {
            dest.writeString(avatar.s);
            dest.writeString(avatar.m);
            dest.writeString(avatar.b);
            dest.writeString(avatar.url);
        }
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public CoverBean getAvatar() {
        return avatar;
    }

    public void setAvatar(CoverBean avatar) {
        this.avatar = avatar;
    }
}
