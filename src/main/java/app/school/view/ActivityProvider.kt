/*
 * Declares the Activity calls the school view helpers depend on: looking up views by id, reading
 * strings and resources, and reaching the fragment manager.
 */
package app.school.view

import android.content.res.Resources
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager

interface ActivityProvider { fun <T : View> findViewById(@IdRes id: Int): T
    fun getString(@StringRes id: Int): String
    fun getResources(): Resources
    fun getSupportFragmentManager(): FragmentManager }
