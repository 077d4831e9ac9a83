/*
 * Inflates the search bar. addAction forwards clicks on ll_search to the caller's block along with
 * the clicked view. showDivider switches the divider between VISIBLE and GONE, so a hidden divider
 * takes no space.
 */
package com.norvino.sopan.ui.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.norvino.sopan.R

import kotlinx.android.synthetic.main.layout_home_search.view.*

class HomeSearchView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = -1
) : RelativeLayout(context, attributeSet, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_home_search, this)
    }

    // Calling this again replaces the earlier block.
    fun addAction(block: (v: View) -> Unit) {
        ll_search.setOnClickListener { v -> block(v) }
    }

    fun showDivider(show: Boolean) {
        if (show) {
            v_divider.visibility = View.VISIBLE
        } else {
            v_divider.visibility = View.GONE
        }
    }

}
