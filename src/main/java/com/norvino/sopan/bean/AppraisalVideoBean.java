/*
 * A video of a post, cut by start and duration, that crosses a Parcel as one Gson JSON string of
 * its public fields; width and height can be set after construction.
 */
package com.norvino.sopan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

/**
 * 动态中的一段视频：image 为封面，video 为地址，start/duration 为剪辑的起点与时长（毫秒）
 */
public class AppraisalVideoBean implements Parcelable {
    public String image;
    public String video;
    public long start;
    public long duration;
    public int width;
    public int height;

    /**
     * Takes the cut in milliseconds, e.g. start 2000 and duration 5000 covers 2 s to 7 s of the
     * video; width and height stay 0 until their setters are called.
     */
    public AppraisalVideoBean(String image, String video, long start, long duration) {
        this.image = image;
        this.video = video;
        this.start = start;
        this.duration = duration;
    }

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public long getStart() {
        return start;
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** The whole bean travels as its JSON text. */
    public static final Creator<AppraisalVideoBean> CREATOR = new Creator<AppraisalVideoBean>() {
        @Override
        public AppraisalVideoBean createFromParcel(Parcel in) {
            // With no no-argument constructor, Gson builds the object without running the
            // constructor above and then fills the fields found in the JSON.
            return new Gson().fromJson(in.readString(), AppraisalVideoBean.class);
        }

        @Override
        public AppraisalVideoBean[] newArray(int size) {
            return new AppraisalVideoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}
