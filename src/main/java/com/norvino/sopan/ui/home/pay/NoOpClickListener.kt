/*
 * A shared, stateless click listener whose onClick does nothing.
 */
package com.norvino.sopan.ui.home.pay

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
