package com.zendemex.base.net

import com.zendemex.base.BaseApplication
import com.zendemex.base.network.NetworkChecker

/** The kind of network the device is on; isConnected tells whether it is on any. */
enum class NetWorkState {
    NONE, MOBILE, WIFI;

    companion object {
        val isConnected: Boolean
            get() = NetworkChecker.getNetworkType(BaseApplication.mContext) != 0
    }
}
