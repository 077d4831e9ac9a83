/*
 * Passes the player's track-switch result on to the screen it was built for. Success and failure
 * each map to their own callback per holder type. The screen is held by weak reference, so a
 * collected screen just gets no call. Only one reference is set per instance.
 */
package app.player.listener

import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.nativeclass.TrackInfo
import com.norvino.sopan.framework.ui.IFragment
import com.zendemex.base.BaseActivity
import com.zendemex.base.BaseFragment

import java.lang.ref.WeakReference

class TrackChangedListener : IPlayer.OnTrackChangedListener {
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
     * trackInfo and errorInfo are not passed on, so the screen learns that a switch failed but not
     * which track or why.
     */
    override fun onChangedFail(trackInfo: TrackInfo?, errorInfo: ErrorInfo?) {
        activityRef?.get()?.run {
            onShow()
        }
        fragmentRef?.get()?.run {
            onBeforeLoad()
        }
        iFragmentRef?.get()?.run {
            onPlayerTrackChangedFail()
        }
    }

    /**
     * trackInfo is not passed on either, so the callback carries no details of the new track.
     */
    override fun onChangedSuccess(trackInfo: TrackInfo?) {
        activityRef?.get()?.run {
            onHide()
        }
        fragmentRef?.get()?.run {
            onPostLoad()
        }
        iFragmentRef?.get()?.run {
            onPlayerTrackChangedSuccess()
        }
    }
}
