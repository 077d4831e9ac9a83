/*
 * An invite or join request for an interest group, written to and read from a Parcel field by
 * field rather than through JSON. writeToParcel and the Parcel constructor must keep the same
 * field order and types; the CREATOR only calls that constructor. setType is the only setter, so
 * type is the one field changed after construction.
 */
package com.norvino.sopan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendemex.base.bean.CoverBean;

/** An invitation or application to join an interest group; type 0 ignored, 2 agreed. */
public class HobbyApplyWrapperBean implements Parcelable {
    public String id;
    public String groupId;
    public String userId;
    public String childId;
    public int type;
    public CoverBean avatar;
    public String nickName;
    public long inviteTime;
    public String groupName;
    public String inviteContent;

    /**
     * An empty constructor, separate from the protected Parcel constructor that CREATOR uses.
     */
    public HobbyApplyWrapperBean() {
    }

    public void setType(int type) {
        this.type = type;
    }

    protected HobbyApplyWrapperBean(Parcel in) {
        id = in.readString();
        groupId = in.readString();
        userId = in.readString();
        childId = in.readString();
        type = in.readInt();
        // A leading int tells whether an avatar follows: 1 reads four strings into a new
        // CoverBean, and 0 leaves avatar null and goes straight on to nickName.
        if (in.readInt() == 1) {
            avatar = new CoverBean();
            avatar.s = in.readString();
            avatar.m = in.readString();
            avatar.b = in.readString();
            avatar.url = in.readString();
        }
        nickName = in.readString();
        inviteTime = in.readLong();
        groupName = in.readString();
        inviteContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(groupId);
        dest.writeString(userId);
        dest.writeString(childId);
        dest.writeInt(type);
        // Writes the presence flag before the avatar strings so the reader knows whether to
        // consume them. With a null avatar the stream is id, groupId, userId, childId, type, 0,
        // nickName and so on. Only these four avatar fields cross the Parcel.
        dest.writeInt(avatar == null ? 0 : 1);
        if (avatar != null) {
            dest.writeString(avatar.s);
            dest.writeString(avatar.m);
            dest.writeString(avatar.b);
            dest.writeString(avatar.url);
        }
        // The order after the avatar must match the constructor: nickName, inviteTime, groupName,
        // inviteContent. Swapping two reads would put text in the wrong field or misread the long.
        dest.writeString(nickName);
        dest.writeLong(inviteTime);
        dest.writeString(groupName);
        dest.writeString(inviteContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HobbyApplyWrapperBean> CREATOR = new Creator<HobbyApplyWrapperBean>() {
        @Override
        public HobbyApplyWrapperBean createFromParcel(Parcel in) {
            return new HobbyApplyWrapperBean(in);
        }

        @Override
        public HobbyApplyWrapperBean[] newArray(int size) {
            return new HobbyApplyWrapperBean[size];
        }
    };

    public String getId() { return id; }
    public String getGroupId() { return groupId; }
    public String getUserId() { return userId; }
    public String getChildId() { return childId; }
    public int getType() { return type; }
    public CoverBean getAvatar() { return avatar; }
    public String getNickName() { return nickName; }
    public long getInviteTime() { return inviteTime; }
    public String getGroupName() { return groupName; }
    public String getInviteContent() { return inviteContent; }
}
