/*
 * Full-screen barcode scanner that asks for camera and storage permissions, runs a ZXingView while
 * the screen is visible and closes after the first successful read. onStart either requests the
 * permissions or calls setupWindow directly, the permission callback calls setupWindow once the
 * needed grants arrive, and onStop and onDestroy stop and release the camera. A decoded value is
 * logged and followed by a short vibration; no result is set for the caller.
 */
package com.norvino.sopan.ui.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;

import androidx.annotation.NonNull;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.ixrorel.basic.view.UIToast;
import com.norvino.sopan.R;
import com.zendemex.base.BaseActivity;
import com.zendemex.base.widgets.TopNavigationWidgets;

import app.common.Logger;
import app.common.PermissionUtils;

public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {

    public TopNavigationWidgets topBar;
    public ZXingView scanView;

    public static final int REQUEST_CAMERA_PERMISSION = 5;

    @Override
    public int getContentView() {
        return R.layout.activity_scan_layout;
    }

    @Override
    public int getPageMode() {
        return 0;
    }

    @Override
    public void initParams() {

    }

    @Override
    public void onFindView() {
        scanView = (ZXingView) findViewById(R.id.zxingview);
    }

    @Override
    public void onInitView() {
        topBar = findViewById(R.id.topbar);
        topBar.getTextView().setTextColor(Color.WHITE);
        scanView = findViewById(R.id.zxingview);
        // Routes scan success and camera callbacks to this activity.
        scanView.setDelegate(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.hasPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            })) {
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQUEST_CAMERA_PERMISSION);
            } else {
                setupWindow();
            }
        } else {
            setupWindow();
        }

    }

    private void setupWindow() {
        scanView.startCamera();
        // Switches to QR-style framing, accepts all barcode types and starts recognition with the
        // scan box shown.
        scanView.changeToScanQRCodeStyle();
        scanView.setType(BarcodeType.ALL, null);//全部类型
        scanView.startSpotAndShowRect();
    }





    @SuppressLint("MissingPermission")
    private void vibrate2() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 200 ms to signal a successful read.
        vibrator.vibrate(200);
    }

    @Override
    public void onStop() {
        scanView.stopCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        scanView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Any result count other than three, such as the empty array returned when the request
            // is interrupted, counts as a refusal: a toast reports missing permissions and the
            // screen closes.
            if (grantResults.length != 3) {
                UIToast.show(
                        getApplicationContext(),
                        "缺少必要权限，扫码功能无法使用"
                );
                this.finish();
                return;
            }

            // Only camera and read-storage are checked, so e.g. results of granted, granted,
            // denied still start the camera.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                    grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                UIToast.show(
                        getApplicationContext(),
                        "缺少必要权限，扫码功能无法使用"
                );
                this.finish();
                return;
            }
            setupWindow();
        }
    }

    @Override
    public void onScanQRCodeSuccess(String s) {
        Logger.e("somao--", "    扫码结果 s  " + s);
        vibrate2();
        // Recognition stops before the activity finishes.
        scanView.stopSpot();
        finish();

    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean b) {

    }

}
