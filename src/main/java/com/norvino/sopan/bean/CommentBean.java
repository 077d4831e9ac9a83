/*
 * A comment or reply of a post, parsed from JSON and passed between screens as a Parcel holding
 * one Gson string. The nested author, toAuthor and ext objects go inside that string, so
 * AuthorBean and Ext need no Parcelable code of their own. Setters exist only for author, toAuthor
 * and replayCount, the fields that can be updated after loading.
 */
package com.norvino.sopan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

/**
 * 评论：parentId 非空时为回复，toAuthor 为被回复的人
 */
public class CommentBean implements Parcelable {
    public String commentId;
    public String contentId;
    public String parentId;
    public String userId;
    public String content;
    public long createTime;
    public int replayCount;
    public AuthorBean author;
    public AuthorBean toAuthor;
    /**
     * ext is null when the JSON had no ext object, so check getExt() for null before calling
     * getReviewRules().
     */
    public Ext ext;

    /** reviewRules 1: the comment waits for review before it shows. */
    public static class Ext {
        public int reviewRules;

        public int getReviewRules() {
            return reviewRules;
        }
    }

    public Ext getExt() {
        return ext;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public void setToAuthor(AuthorBean toAuthor) {
        this.toAuthor = toAuthor;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getReplayCount() {
        return replayCount;
    }

    /**
     * Lets the reply count change in place, e.g. from 2 to 3 after a reply is added, without
     * building a new bean.
     */
    public void setReplayCount(int replayCount) {
        this.replayCount = replayCount;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public AuthorBean getToAuthor() {
        return toAuthor;
    }

    /** The whole bean travels as its JSON text. */
    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), CommentBean.class);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All public instance fields go into one string, nested beans included; the static CREATOR
        // is not written.
        dest.writeString(new Gson().toJson(this));
    }
}
