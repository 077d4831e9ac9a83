// Stand-in for the BGA QR code library (cn.bingoogolapple.qrcode), which is not served. There is no
// camera here: the view keeps the scanner's state, and a code handed to it with deliver() while it
// is spotting reaches the delegate as a scan.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private boolean cameraOn;
    private boolean spotting;
    private BarcodeType type = BarcodeType.HIGH_FREQUENCY;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        stopSpot();
        cameraOn = false;
    }

    public void changeToScanQRCodeStyle() {
    }

    public void setType(BarcodeType type, Map<String, Object> hints) {
        this.type = type;
    }

    public BarcodeType getType() {
        return type;
    }

    public void startSpotAndShowRect() {
        startCamera();
        spotting = true;
    }

    public void stopSpot() {
        spotting = false;
    }

    public boolean isSpotting() {
        return cameraOn && spotting;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** A code in front of the camera: reported once, as the library does, while spotting. */
    public void deliver(String result) {
        if (isSpotting() && delegate != null) {
            spotting = false;
            delegate.onScanQRCodeSuccess(result);
        }
    }
}
