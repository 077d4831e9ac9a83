/*
 * Passes the player's first-frame rendering event on to the screen it was built for. That screen
 * is held by weak reference, so a collected screen just gets no call. Each constructor fills one
 * reference, so each event reaches one callback at most.
 */
package app.player.listener

import com.aliyun.player.IPlayer
import com.norvino.sopan.framework.ui.IFragment
import com.zendemex.base.BaseActivity
import com.zendemex.base.BaseFragment

import java.lang.ref.WeakReference

class RenderingStartListener : IPlayer.OnRenderingStartListener{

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


    override fun onRenderingStart() {
        // Each holder type has its own callback here.
        activityRef?.get()?.run {
            onResumeData()
        }
        fragmentRef?.get()?.run {
            onInvisible()
        }
        iFragmentRef?.get()?.run {
            onPlayerRenderingStart()
        }
    }
}
