package com.ixrorel.basic.http.internal;

import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/** The headers a request to the API server carries: the device, its channel and the token. */
public class InternalHeader {

    public List<NameValuePair> getHeaders(InternalTask<?> task) {
        DeviceBean device = DeviceBean.getInstance();
        List<NameValuePair> headers = new ArrayList<>();
        headers.add(new NameValuePair("deviceId", String.valueOf(device.getDeviceId())));
        headers.add(new NameValuePair("channel", String.valueOf(device.getChannel())));
        headers.add(new NameValuePair("token", String.valueOf(device.getAccessToken())));
        return headers;
    }
}
