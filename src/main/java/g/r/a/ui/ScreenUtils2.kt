/*
 * Converts dp to pixels and reads the screen size from the application's display metrics, giving
 * zeros whenever ApplicationHolder has no application.
 */
package g.r.a.ui

import com.norvino.sopan.common.app.holder.ApplicationHolder
import android.util.TypedValue

object ScreenUtils2 {

    /**
     * toInt truncates, e.g. 10dp at density 2.625 is 26.25 and returns 26.
     */
    fun dp2px(dp: Float): Int {
        return ApplicationHolder.instance.getApplication()?.run {
            resources.run {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dp,
                    displayMetrics
                )
            }.toInt()
        } ?: 0
    }

    /**
     * Returns width then height in pixels; the elvis uses return, which has the same effect as
     * yielding arrayOf(0, 0).
     */
    fun getScreenSize(): Array<Int> {
        return ApplicationHolder.instance.getApplication()?.run {
            resources.run {
                arrayOf(
                    displayMetrics.widthPixels,
                    displayMetrics.heightPixels
                )
            }
        } ?: return arrayOf(0, 0)
    }

    /**
     * Same value as the first element of getScreenSize, without allocating an array.
     */
    fun getScreenWidth(): Int {
        return ApplicationHolder.instance.getApplication()?.run {
            resources.run {
                displayMetrics.widthPixels
            }
        } ?: 0
    }

    fun getScreenHeight(): Int {
        return ApplicationHolder.instance.getApplication()?.run {
            resources.run {
                displayMetrics.heightPixels
            }
        } ?: 0
    }
}
