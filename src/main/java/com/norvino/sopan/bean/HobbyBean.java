/*
 * An interest group with its allCount, permission and child groups, passed as a Parcel holding one
 * Gson string of its public fields. Setters cover the bulletin, allCount, the joined flag and
 * children, the values that can be updated in place. The nested HobbyChildBean list travels inside
 * the same string.
 */
package com.norvino.sopan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.zendemex.base.bean.CoverBean;
import java.util.List;

/**
 * 兴趣圈子：permission 0 直接加入，其余需申请；joinTime 为加入时间，用作我加入列表的分页游标
 */
public class HobbyBean implements Parcelable {
    public String id;
    /**
     * The field is named uId, so plain Gson reads and writes the JSON key uId exactly; its getter
     * is getuId.
     */
    public String uId;
    public String name;
    public String introduce;
    public String bulletin;
    public CoverBean covers;
    public int allCount;
    public int permission;
    public boolean createByMe;
    public boolean ijoined;
    public long joinTime;
    public List<HobbyChildBean> children;

    public String getId() {
        return id;
    }

    public String getuId() {
        return uId;
    }

    public String getName() {
        return name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public CoverBean getCovers() {
        return covers;
    }

    public int getAllCount() {
        return allCount;
    }

    /**
     * allCount and ijoined are independent; showing a join on the device needs both
     * setIjoined(true) and setAllCount, e.g. from 10 to 11.
     */
    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getPermission() {
        return permission;
    }

    public boolean isCreateByMe() {
        return createByMe;
    }

    public boolean isIjoined() {
        return ijoined;
    }

    public void setIjoined(boolean ijoined) {
        this.ijoined = ijoined;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public List<HobbyChildBean> getChildren() {
        return children;
    }

    public void setChildren(List<HobbyChildBean> children) {
        this.children = children;
    }

    /** The whole bean travels as its JSON text. */
    public static final Creator<HobbyBean> CREATOR = new Creator<HobbyBean>() {
        @Override
        public HobbyBean createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), HobbyBean.class);
        }

        @Override
        public HobbyBean[] newArray(int size) {
            return new HobbyBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any public field added here is carried automatically; Gson leaves out a transient or
        // static field.
        dest.writeString(new Gson().toJson(this));
    }
}
