/*
 * An image of a post that can be put into an Android Parcel as one Gson JSON string, so the public
 * fields image, width and height travel by their names.
 */
package com.norvino.sopan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

/**
 * 动态中的一张图片：image 为地址，width/height 为尺寸
 */
public class AppraisalImageBean implements Parcelable {
    public String image;
    public int width;
    public int height;

    public String getImage() {
        return image;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The whole bean travels as its JSON text. */
    public static final Creator<AppraisalImageBean> CREATOR = new Creator<AppraisalImageBean>() {
        @Override
        public AppraisalImageBean createFromParcel(Parcel in) {
            // Reads back the string that writeToParcel wrote; a key missing from the JSON leaves
            // its field at the default, such as 0 for width.
            return new Gson().fromJson(in.readString(), AppraisalImageBean.class);
        }

        @Override
        public AppraisalImageBean[] newArray(int size) {
            return new AppraisalImageBean[size];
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
