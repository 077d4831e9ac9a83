package com.ixrorel.basic.http.internal;

import com.ixrorel.basic.bean.DeviceBean;

/** The source id: the channel this build was downloaded from. */
public class Sid {

    public static String getSid() {
        return DeviceBean.getInstance().getChannel();
    }
}
