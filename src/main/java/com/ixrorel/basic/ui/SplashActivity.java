/*
 * Splash base that treats a false stored system_has_initialization flag as first launch. On first
 * launch it may ask for READ_PHONE_STATE on API 23 to 28, records the IMEI on API 28 and below,
 * stores the flag and calls onActivityStart(true); later launches call onActivityStart(false)
 * directly. onInitData is fixed to true and onRequestData does nothing, so BasicActivity's
 * sequence adds only the view steps.
 */
package com.ixrorel.basic.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.cache.SystemDefaults;
import com.ixrorel.basic.utils.DeviceUtil;

public abstract class SplashActivity extends BasicActivity {

    public final static int REQUEST_PHONE_PERMISSIONS = 1;

    /**
     * An IMEI failure is swallowed, so the flag is still stored and the first-launch path does not
     * repeat.
     */
    private void setDeviceInfo() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                // 设置 IMEI
                DeviceBean.getInstance().setImei(DeviceUtil.getIMEI(getApplicationContext()));
            } catch (Throwable e) {

            }
        }
        // 初始化设备信息
        SystemDefaults.getInstance().setValue("system_has_initialization", true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onOrderStart();
    }

    public void onOrderStart(){
        // True when the flag is unset or false, that is, on first launch.
        boolean isInitialized = !SystemDefaults.getInstance().getValue("system_has_initialization", false);;
        // 初次打开应用
        if (isInitialized) {
            // 1、检查权限(SDK 6.0 - 9.0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    // Returning here leaves onActivityStart to onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_PERMISSIONS);
                    return;
                }
            }
            setDeviceInfo();
        }
        onActivityStart(isInitialized);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 拿到 IMEI
        setDeviceInfo();
        onActivityStart(true);
    }

    /**
     * 页面启动 做自己的事情
     */
    public abstract void onActivityStart(boolean isInitialized);

    @Override
    public final boolean onInitData() {
        return true;
    }

    @Override
    public final void onRequestData() {

    }

    @Override
    public void onClick(View view) {

    }

}
