/*
 * Wraps a click listener so that a click arriving too soon after the last accepted one is only
 * logged, not forwarded.
 */
package app.util

import android.view.View
import com.ixrorel.basic.log.Log

/**
 * 防重复点击代理
 * 规定时间内重复点击不会触发事件，但是可以回调重复点击事件
 */
class ClickProxy(
    private val originListener: View.OnClickListener,
    limitTime: Long = 1000L
) : View.OnClickListener {

    private val times = limitTime

    private var lastClick = 0L

    interface IAgain {
        fun onRepeatClick()
    }

    private var mIAgain: IAgain? = null

    override fun onClick(v: View?) {
        // With lastClick at 0, the first click passes; with the default 1000, a click 400 ms after
        // an accepted one is dropped.
        if (System.currentTimeMillis() - lastClick >= times) {
            originListener.onClick(v)
            lastClick = System.currentTimeMillis()
        } else {
            // 回调重复点击
            mIAgain?.onRepeatClick()
            Log.d("mylog","重复点击了")
        }
    }
}
