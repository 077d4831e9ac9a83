/*
 * Passes the player's prepared event on to the screen it was built for, held by weak reference so
 * the screen is not kept alive. Only the reference set by the chosen constructor is non-null, so
 * one branch fires per event.
 */
package app.player.listener

import com.aliyun.player.IPlayer
import com.norvino.sopan.framework.ui.IFragment
import com.zendemex.base.BaseActivity
import com.zendemex.base.BaseFragment

import java.lang.ref.WeakReference

class PreparedListener :
    IPlayer.OnPreparedListener {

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

    override fun onPrepared() {
        // Both the activity and the BaseFragment branches call their own onRetry.
        activityRef?.get()?.run {
            onRetry()
        }
        fragmentRef?.get()?.run {
            onRetry()
        }
        iFragmentRef?.get()?.run {
            onPlayerPrepared()
        }
    }

}
