/*
 * A narrower contract than ActivityProvider, covering resources and strings only.
 */
package app.school.view

import android.content.res.Resources
import androidx.annotation.StringRes

interface ResourceProvider { fun getResources(): Resources
    fun getString(@StringRes id: Int): String }
