package com.ixrorel.basic.utils;

import android.content.Context;

import com.ixrorel.basic.bean.DeviceBean;

/** The install's distribution channel, and its customer-service tag (none in this build). */
public class ChannelUtil {

    public String getChannel(Context context) {
        return DeviceBean.getInstance().getChannel();
    }

    public String getCs(Context context) {
        return "";
    }
}
