/*
 * Models a signed-in member's account profile on top of UserDetailBean, read from JSON by Gson and
 * passed between Android components as a Parcelable. SerializedName maps JSON keys to fields, and
 * the Expose flags decide which fields take part once Gson is set to honour only exposed fields.
 * Parcel support works as a pair: writeToParcel lets the parent write its own fields first and
 * then appends this class's fields, and the Parcel constructor reads them back in that same order
 * after super(in).
 */
package com.zendemex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MemberBean extends UserDetailBean {
    /**
     * Android looks up this static CREATOR to rebuild MemberBean objects from a Parcel; newArray
     * only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<MemberBean> CREATOR = new Parcelable.Creator<MemberBean>() {
        public MemberBean createFromParcel(Parcel source) {
            return new MemberBean(source);
        }

        public MemberBean[] newArray(int size) {
            return new MemberBean[size];
        }
    };
    /**
     * With serialize = false and a Gson built with excludeFieldsWithoutExposeAnnotation, the
     * access token is read from incoming JSON but left out of JSON that Gson writes; icon and
     * refreshToken work the same way.
     */
    @Expose(serialize = false)
    @SerializedName("accessToken")
    public String accessToken;
    @Expose
    @SerializedName("authStatus")
    public int authStatus;
    @Expose
    @SerializedName("businessUser")
    public boolean businessUser;
    @Expose
    @SerializedName("country")
    public String country;
    @Expose
    @SerializedName("createTime")
    public long createTime;
    @Expose
    @SerializedName("doctorId")
    public String doctorId;
    @Expose(serialize = false)
    @SerializedName("icon")
    public String icon;
    /**
     * JSON key isBindMobile maps to bindMobile, and isNewUser below maps to newUser, so renaming
     * these fields does not change the JSON keys.
     */
    @Expose
    @SerializedName("isBindMobile")
    public boolean bindMobile;
    @Expose
    @SerializedName("isNewUser")
    public boolean newUser;
    @Expose
    @SerializedName("level")
    public int level;
    @Expose
    @SerializedName("mobile")
    public String mobile;
    @Expose
    @SerializedName("openid")
    public String openid;
    @Expose(serialize = false)
    @SerializedName("refreshtoken")
    public String refreshToken;
    @Expose
    @SerializedName("regType")
    public String regType;
    /**
     * Both directions are off, so under the expose-only Gson setting this flag never comes from or
     * goes to JSON; it is carried by the Parcel and set in code.
     */
    @Expose(deserialize = false, serialize = false)
    public boolean privateStatus;
    @Expose
    @SerializedName("thirdPartyType")
    public String thirdPartyType;
    @Expose
    @SerializedName("type")
    public int type;
    @Expose
    @SerializedName("unionid")
    public String unionid;
    @Expose
    @SerializedName("updateTime")
    public long updateTime;
    @Expose(deserialize = false, serialize = false)
    public boolean businessHasPasswd;
    /** 1 when a login password is set. */
    public int haspw;
    /**
     * These fields and haspw above carry no Expose annotation, so a Gson built to honour only
     * exposed fields skips them entirely, while default Gson uses the field names as JSON keys.
     */
    public String displayId;
    public String signature;
    public int sex;
    public long birthday;

    public String getSignature() {
        return signature;
    }

    public int getSex() {
        return sex;
    }

    public long getBirthday() {
        return birthday;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors or other special objects.
     */
    public int describeContents() {
        return 0;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public int getAuthStatus() {
        return this.authStatus;
    }

    /**
     * Overrides only to call the parent's getter, so the avatar lives in UserDetailBean's state
     * rather than a field of this class; setAvatar does the same.
     */
    public CoverBean getAvatar() {
        return super.getAvatar();
    }

    public String getCountry() {
        return this.country;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getDoctorId() {
        return this.doctorId;
    }


    public String getIcon() {
        return this.icon;
    }

    public int getLevel() {
        return this.level;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getOpenid() {
        return this.openid;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public String getRegType() {
        return this.regType;
    }


    public String getThirdPartyType() {
        return this.thirdPartyType;
    }

    public int getType() {
        return this.type;
    }

    public String getUnionid() {
        return this.unionid;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public boolean isBindMobile() {
        return this.bindMobile;
    }

    public boolean isBusinessHasPasswd() {
        return this.businessHasPasswd;
    }

    public boolean isBusinessUser() {
        return this.businessUser;
    }

    public boolean isNewUser() {
        return this.newUser;
    }

    public boolean isPrivateStatus() {
        return this.privateStatus;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public void setAvatar(CoverBean avatar) {
        super.setAvatar(avatar);
    }

    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }

    public void setBusinessHasPasswd(boolean businessHasPasswd) {
        this.businessHasPasswd = businessHasPasswd;
    }

    public void setBusinessUser(boolean businessUser) {
        this.businessUser = businessUser;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPrivateStatus(boolean privateStatus) {
        this.privateStatus = privateStatus;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public void setThirdPartyType(String thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Write order is a contract with MemberBean(Parcel): the parent's fields go first, then each
     * field below in this exact sequence, with booleans as one byte each (1 true, 0 false);
     * adding, removing or reordering a line here without the same change in the constructor shifts
     * every later read.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.doctorId);
        dest.writeInt(this.type);
        dest.writeInt(this.authStatus);
        dest.writeString(this.regType);
        dest.writeByte(this.newUser ? (byte) 1 : 0);
        dest.writeByte(this.bindMobile ? (byte) 1 : 0);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.createTime);
        dest.writeString(this.mobile);
        dest.writeByte(this.businessUser ? (byte) 1 : 0);
        dest.writeInt(this.level);
        dest.writeString(this.country);
        dest.writeString(this.openid);
        dest.writeString(this.unionid);
        dest.writeString(this.thirdPartyType);
        dest.writeString(this.accessToken);
        dest.writeString(this.refreshToken);
        dest.writeString(this.icon);
        dest.writeByte(this.privateStatus ? (byte) 1 : 0);
        dest.writeByte(this.businessHasPasswd ? (byte) 1 : 0);
        // haspw and the fields after it are parcelled even when Gson skips them, so they survive
        // passing between components.
        dest.writeInt(this.haspw);
        dest.writeString(this.displayId);
        dest.writeString(this.signature);
        dest.writeInt(this.sex);
        dest.writeLong(this.birthday);
    }

    /**
     * Empty constructor used by Gson and plain code; every field keeps its Java default until set.
     */
    public MemberBean() {
    }

    /**
     * Reads the parcel in the same order writeToParcel wrote it; super(in) must run first to
     * consume the parent's portion, and any nonzero byte reads as true.
     */
    public MemberBean(Parcel in) {
        super(in);
        this.doctorId = in.readString();
        this.type = in.readInt();
        this.authStatus = in.readInt();
        this.regType = in.readString();
        this.newUser = in.readByte() != 0;
        this.bindMobile = in.readByte() != 0;
        this.updateTime = in.readLong();
        this.createTime = in.readLong();
        this.mobile = in.readString();
        this.businessUser = in.readByte() != 0;
        this.level = in.readInt();
        this.country = in.readString();
        this.openid = in.readString();
        this.unionid = in.readString();
        this.thirdPartyType = in.readString();
        this.accessToken = in.readString();
        this.refreshToken = in.readString();
        this.icon = in.readString();
        this.privateStatus = in.readByte() != 0;
        this.businessHasPasswd = in.readByte() != 0;
        this.haspw = in.readInt();
        this.displayId = in.readString();
        this.signature = in.readString();
        this.sex = in.readInt();
        this.birthday = in.readLong();
    }
}
