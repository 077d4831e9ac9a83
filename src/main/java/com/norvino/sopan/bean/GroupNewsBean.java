/*
 * A post of an interest group, parsed from JSON and passed between screens as a Parcel holding one
 * Gson string. Its nested comments, likers, images, videos and voices go inside that same string,
 * so Gson rebuilds them and their own CREATORs are not used. Setters cover the fields that can be
 * changed in place: essence, top, follow state, comments, likes and their counts.
 */
package com.norvino.sopan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.zendemex.base.bean.CoverBean;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子动态：anonymous 1 为匿名，hasFlow 1 关注、3 互相关注
 */
public class GroupNewsBean implements Parcelable {
    public String id;
    public String uid;
    public String groupId;
    public String groupName;
    public String contentId;
    public String displayId;
    public String nickName;
    public CoverBean avatar;
    public int sex;
    public int anonymous;
    public String content;
    public long createTime;
    public boolean ijoined;
    public boolean essence;
    public boolean top;
    public int hasFlow;
    /**
     * commentCount is a separate number from comments.size(), and changing one does not touch the
     * other; adding a CommentBean to comments leaves commentCount as it was until setCommentCount
     * is called.
     */
    public int commentCount;
    public List<CommentBean> comments;
    public boolean like;
    /**
     * like and likeCount are likewise not linked to each other or to likes; a like toggled on the
     * device needs setLike and setLikeCount, e.g. false/4 to true/5.
     */
    public int likeCount;
    public List<AuthorBean> likes;
    /**
     * These fields use the concrete ArrayList type, unlike the List fields above, so Gson fills
     * them with ArrayList instances.
     */
    public ArrayList<AppraisalImageBean> images;
    public ArrayList<AppraisalVideoBean> videos;
    public ArrayList<VoiceBean> voices;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getContentId() {
        return contentId;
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

    public int getSex() {
        return sex;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isIjoined() {
        return ijoined;
    }

    public boolean isEssence() {
        return essence;
    }

    public void setEssence(boolean essence) {
        this.essence = essence;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public int getHasFlow() {
        return hasFlow;
    }

    public void setHasFlow(int hasFlow) {
        this.hasFlow = hasFlow;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public List<AuthorBean> getLikes() {
        return likes;
    }

    public void setLikes(List<AuthorBean> likes) {
        this.likes = likes;
    }

    public ArrayList<AppraisalImageBean> getImages() {
        return images;
    }

    public ArrayList<AppraisalVideoBean> getVideos() {
        return videos;
    }

    public ArrayList<VoiceBean> getVoices() {
        return voices;
    }

    /** The whole bean travels as its JSON text. */
    public static final Creator<GroupNewsBean> CREATOR = new Creator<GroupNewsBean>() {
        @Override
        public GroupNewsBean createFromParcel(Parcel in) {
            // The JSON string is parsed back whole; a key absent from it, such as voices, leaves
            // that field null.
            return new Gson().fromJson(in.readString(), GroupNewsBean.class);
        }

        @Override
        public GroupNewsBean[] newArray(int size) {
            return new GroupNewsBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // toJson(this) writes every public instance field, so a field added to this class or to a
        // nested bean also crosses the Parcel without further code.
        dest.writeString(new Gson().toJson(this));
    }
}
