/*
 * Passes the video view's network lost and network regained events on to the screen it was built
 * for. That screen is held by weak reference, so a collected screen just gets no call. Each
 * constructor sets only one reference, so each event reaches at most one callback.
 */
package app.player.listener

import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView
import com.norvino.sopan.framework.ui.IFragment
import com.zendemex.base.BaseActivity
import com.zendemex.base.BaseFragment

import java.lang.ref.WeakReference

class NetConnectionListener : AliyunVodPlayerView.NetConnectedListener {

    private var activityRef: WeakReference<BaseActivity>? = null
    private var fragmentRef: WeakReference<BaseFragment>? = null
    private var iFragmentRef: WeakReference<IFragment<*>>? = null

    constructor(activity: BaseActivity) {
        activityRef = WeakReference(activity)
    }
    constructor(fragment: BaseFragment) {
        fragmentRef = WeakReference(fragment)
    }

    constructor(fragment: IFragment<*>) {
        iFragmentRef = WeakReference(fragment)
    }

    /**
     * Runs when the connection drops; each holder type gets its own callback.
     */
    override fun onNetUnConnected() {
        activityRef?.get()?.run {
            onReloadData()
        }
        fragmentRef?.get()?.run {
            onDataRefresh()
        }
        iFragmentRef?.get()?.run {
            onPlayerNetUnConnected()
        }
    }

    /**
     * isReconnect is not read, so a first connection and a repeated one take the same path.
     */
    override fun onReNetConnected(isReconnect: Boolean) {
        activityRef?.get()?.run {
            onNetworkError()
        }
        fragmentRef?.get()?.run {
            onEmptyData()
        }
        iFragmentRef?.get()?.run {
            onPlayerReNetConnected()
        }
    }
}
