/*
 * Holds a weak reference to an activity, BaseFragment or IFragment, set by whichever constructor
 * is used, like the other player listeners. Its onStop body is empty, so a stop event reaches none
 * of them and the reference is never read.
 */
package app.player.listener

import com.aliyun.player.alivcplayerexpand.listener.OnStoppedListener
import com.norvino.sopan.framework.ui.IFragment
import com.zendemex.base.BaseActivity
import com.zendemex.base.BaseFragment

import java.lang.ref.WeakReference

class StopListener : OnStoppedListener{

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

    override fun onStop() {

    }
}
