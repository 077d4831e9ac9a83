/*
 * Carries a chosen booking (consultant, service type, plan ids, name, avatar, date, single and
 * total price and duration) between screens as a Parcelable. writeToParcel and the Parcel
 * constructor handle the fields in the same fixed order, so both must change together. The avatar
 * travels only as its string field s and is rebuilt as a new CoverBean on read.
 */
package com.norvino.sopan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendemex.base.bean.CoverBean;

/**
 * A picked booking, handed from the time picker to the confirmation screen.
 */
public class ReserveTimeTransBean implements Parcelable {
    public String doctorId;
    public String serviceType;
    public String planIdStr;
    public String name;
    public CoverBean avatar;
    public String date;
    public double singlePrice;
    public double allPrice;
    public long duration;
    public long allDuration;

    public ReserveTimeTransBean(String doctorId, String serviceType, String planIdStr, String name,
                                CoverBean avatar, String date, double singlePrice, double allPrice,
                                long duration, long allDuration) {
        this.doctorId = doctorId;
        this.serviceType = serviceType;
        this.planIdStr = planIdStr;
        this.name = name;
        this.avatar = avatar;
        this.date = date;
        this.singlePrice = singlePrice;
        this.allPrice = allPrice;
        this.duration = duration;
        this.allDuration = allDuration;
    }

    protected ReserveTimeTransBean(Parcel in) {
        doctorId = in.readString();
        serviceType = in.readString();
        planIdStr = in.readString();
        name = in.readString();
        // A null here means no avatar was written, so avatar stays null. Only field s survives the
        // trip, and other CoverBean fields are lost.
        String s = in.readString();
        if (s != null) {
            avatar = new CoverBean();
            avatar.s = s;
        }
        date = in.readString();
        // The doubles and longs follow the strings in the same order as writeToParcel, and
        // reordering either side shifts every later value.
        singlePrice = in.readDouble();
        allPrice = in.readDouble();
        duration = in.readLong();
        allDuration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(doctorId);
        dest.writeString(serviceType);
        dest.writeString(planIdStr);
        dest.writeString(name);
        // A missing avatar is written as null so the reader still finds a string at this position
        // and the field order holds.
        dest.writeString(avatar == null ? null : avatar.s);
        dest.writeString(date);
        dest.writeDouble(singlePrice);
        dest.writeDouble(allPrice);
        dest.writeLong(duration);
        dest.writeLong(allDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReserveTimeTransBean> CREATOR = new Creator<ReserveTimeTransBean>() {
        @Override
        public ReserveTimeTransBean createFromParcel(Parcel in) {
            return new ReserveTimeTransBean(in);
        }

        @Override
        public ReserveTimeTransBean[] newArray(int size) {
            return new ReserveTimeTransBean[size];
        }
    };
}
