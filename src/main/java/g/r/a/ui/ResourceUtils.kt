/*
 * Resolves colors and drawables through the application in ApplicationHolder, with no theme.
 */
package g.r.a.ui

import com.norvino.sopan.common.app.holder.ApplicationHolder
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat

object ResourceUtils {

    /**
     * Returns 0 when getApplication() yields null.
     */
    fun getColor(resId: Int): Int {
        return ApplicationHolder.instance.getApplication()?.run {
            ResourcesCompat.getColor(resources, resId, null)
        } ?: 0
    }

    /**
     * Null when there is no application or the lookup gives no drawable.
     */
    fun getDrawable(resId: Int): Drawable? {
        return ApplicationHolder.instance.getApplication()?.run {
            ResourcesCompat.getDrawable(resources, resId, null)
        }
    }
}
