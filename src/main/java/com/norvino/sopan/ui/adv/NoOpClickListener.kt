/*
 * Click listener that ignores clicks, used to make a view inert.
 */
package com.norvino.sopan.ui.adv

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // 空操作
    }
}
