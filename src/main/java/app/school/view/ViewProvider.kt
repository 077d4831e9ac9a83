package app.school.view

import android.view.View
import androidx.annotation.IdRes

/**
 * The view lookup of a screen, for logic classes that work on its views.
 */
interface ViewProvider {
    fun <T : View> findViewById(@IdRes id: Int): T
}
