/*
 * Passes the player's playback-completion event on to the screen it was built for. That screen is
 * held only by weak reference, so the listener does not keep it alive. Each constructor fills
 * exactly one of the three references, so only one branch of onCompletion can run. If the screen
 * has been collected, the event is dropped.
 */
package app.player.listener

import com.aliyun.player.IPlayer
import com.norvino.sopan.framework.ui.IFragment
import com.zendemex.base.BaseActivity
import com.zendemex.base.BaseFragment

import java.lang.ref.WeakReference

class CompletionListener : IPlayer.OnCompletionListener {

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

    override fun onCompletion() {
        activityRef?.get()?.run {
            onRefresh()
        }
        fragmentRef?.get()?.run {
            onHiddenChanged2()
        }
        iFragmentRef?.get()?.run {
            onPlayerCompletion()
        }
    }

}
