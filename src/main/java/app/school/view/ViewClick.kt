/*
 * Finds a view through an ActivityProvider and binds a click lambda to it, either directly or
 * wrapped in ClickProxy with a limit time that defaults to 500.
 */
package app.school.view

import android.view.View
import androidx.annotation.IdRes
import app.util.ClickProxy

inline fun <T : View> ActivityProvider.find(@IdRes id: Int) = findViewById<T>(id)
inline fun onClickWithLimit(@IdRes id: Int, provider: ActivityProvider, limitTime: Long = 500, crossinline click: () -> Unit) {

    provider.findViewById<View>(id).setOnClickListener(

        ClickProxy(View.OnClickListener { click() }, limitTime)

    )

}

/**
 * Binding here has no limit, and each call replaces any listener already set on that view.
 */
inline fun onClick(@IdRes id: Int, provider: ActivityProvider, crossinline click: () -> Unit) {

    provider.findViewById<View>(id).setOnClickListener(
        object : View.OnClickListener {

            override fun onClick(view: View?) {

                click()

            }

        }

    )

}
