package com.norvino.sopan.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

/**
 * A vertical LinearLayout that inflates its content from getLayout when it is made, then hands
 * the content to initView.
 */
abstract class AbsLinearLayout(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        val view = getLayout(LayoutInflater.from(context))
        addView(view)
        initView(view)
    }

    abstract fun getLayout(inflater: LayoutInflater?): View

    abstract fun initView(view: View?)
}
