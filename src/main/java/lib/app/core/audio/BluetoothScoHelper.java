package lib.app.core.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.media.AudioManager;

/**
 * Whether a recording can go through a Bluetooth headset (SCO): the device supports SCO off call
 * and a headset is connected.
 */
public class BluetoothScoHelper {

    public boolean isScoAvailable(AudioManager audioManager) {
        return audioManager.isBluetoothScoAvailableOffCall();
    }

    public boolean isScoReady() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }
}
