/*
 * A voice clip that passes between Android components as a Parcelable. It writes itself as one
 * Gson JSON string and reads that string back. writeToParcel and CREATOR must stay paired on that
 * single string, so any field Gson serializes survives the trip.
 */
package com.norvino.sopan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

/**
 * 动态中的一段语音：playUrl 为地址（本地录音为文件路径），duration 为时长（毫秒）
 */
public class VoiceBean implements Parcelable {
    public String playUrl;
    public long duration;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** The whole bean travels as its JSON text. */
    public static final Creator<VoiceBean> CREATOR = new Creator<VoiceBean>() {
        @Override
        public VoiceBean createFromParcel(Parcel in) {
            // Reads the one string that writeToParcel wrote and builds a fresh bean from it, not
            // the object that was sent. A new Gson is made on each call.
            return new Gson().fromJson(in.readString(), VoiceBean.class);
        }

        @Override
        public VoiceBean[] newArray(int size) {
            return new VoiceBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson skips static fields such as CREATOR by default, so only playUrl and duration are
        // written. For example, a bean with playUrl "/a.m4a" and duration 3000 gives
        // {"playUrl":"/a.m4a","duration":3000}.
        dest.writeString(new Gson().toJson(this));
    }
}
