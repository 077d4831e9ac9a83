/*
 * Converts between dp and pixels using the display density, rounding to the nearest whole number
 * by adding 0.5 before truncating.
 */
package app.util

import android.content.Context
import com.zendemex.base.BaseApplication

object DensityUtils {

    /**
     * 根据手机的分辨率从 dp(微尺寸) 的单位 转成为 px(实际尺寸像素)
     */
    fun dpToPx(context: Context, dp: Float): Int {
        val scale: Float = context.getResources().getDisplayMetrics().density
        // At density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun pxToDp(context: Context, px: Float): Int {
        val scale: Float = context.getResources().getDisplayMetrics().density
        return (px / scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 dp(微尺寸) 的单位 转成为 px(实际尺寸像素)
     */
    fun dpToPxApp(dp: Float): Int {
        val context: Context? = BaseApplication.mContext
        if (context != null) {
            val scale: Float = context.getResources().getDisplayMetrics().density
            return (dp * scale + 0.5f).toInt()
        }
        // Returns 0 when the application context is not set, so callers get no size rather than an
        // error.
        return 0
    }
}
