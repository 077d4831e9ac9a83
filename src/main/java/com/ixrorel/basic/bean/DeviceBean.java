package com.ixrorel.basic.bean;

import android.provider.Settings;

import com.zendemex.base.BaseApplication;

/**
 * What the app sends about this install: the device id, its channel and the session token.
 */
public class DeviceBean {

    private static DeviceBean instance;

    public String deviceId;
    public String channel = "official";
    public String accessToken = "";
    public String imei;

    public static synchronized DeviceBean getInstance() {
        if (instance == null) {
            instance = new DeviceBean();
            instance.deviceId = Settings.Secure.getString(BaseApplication.mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // Some systems (emulators, test hosts) give no ANDROID_ID: the id is then empty.
            if (instance.deviceId == null) {
                instance.deviceId = "";
            }
        }
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannel() {
        return channel;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
