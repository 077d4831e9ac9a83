/*
 * Adapts a lambda to View.OnClickListener for the operate button, ignoring the view.
 */
package com.norvino.sopan.ui.home.consultation.widget

import android.view.View

class OperateClickListener(private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        action()
    }
}
