/*
 * Asks the system connectivity service for the active network's capabilities and reduces them to
 * the code above. getNetworkType returns that code, and check shows a short toast when the code is
 * 0; neither method keeps any state.
 */
package com.zendemex.base.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.Toast;

/**
 * The connection now: 0 none, 1 mobile data, 2 wifi or other.
 */
public final class NetworkChecker {

    private NetworkChecker() {
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or a network with no capabilities leaves caps
        // null, which counts as no connection.
        NetworkCapabilities caps = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (caps == null) {
            return 0;
        }
        // Any transport that is not cellular, such as wifi or ethernet, yields 2.
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? 1 : 2;
    }

    /** Tells the user when there is no connection. */
    public static void check(Activity activity) {
        if (getNetworkType(activity) == 0) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
