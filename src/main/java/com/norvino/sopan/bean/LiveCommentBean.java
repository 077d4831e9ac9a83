/*
 * Carries a live-content comment with its author and extension data, and passes it between Android
 * components as a Parcelable by turning the whole bean into one JSON string with Gson and back.
 */
package com.norvino.sopan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/** A comment on live content; ext.reviewRules 1: it waits for review before it shows. */
public class LiveCommentBean implements Parcelable {
    public String commentId;
    public String contentId;
    public String userId;
    public String content;
    public long createTime;
    public AuthorBean author;
    public CommentBean.Ext ext;

    public CommentBean.Ext getExt() {
        return ext;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    /** The whole bean travels as its JSON text. */
    public static final Creator<LiveCommentBean> CREATOR = new Creator<LiveCommentBean>() {
        @Override
        public LiveCommentBean createFromParcel(Parcel in) {
            // Reads back the single JSON string that writeToParcel wrote, so added fields travel
            // without parcel code changes.
            return new Gson().fromJson(in.readString(), LiveCommentBean.class);
        }

        @Override
        public LiveCommentBean[] newArray(int size) {
            return new LiveCommentBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All fields, nested author and ext included, go out as one string, and the creator must
        // read exactly that one string.
        dest.writeString(new Gson().toJson(this));
    }
}
