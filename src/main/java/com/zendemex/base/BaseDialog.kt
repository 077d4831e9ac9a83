package com.zendemex.base

import android.app.Dialog
import android.content.Context
import android.view.View

/**
 * A themed dialog whose views, data and listeners are set up each time it starts showing.
 */
abstract class BaseDialog(val mContext: Context, themeResId: Int) : Dialog(mContext, themeResId),
    View.OnClickListener {

    /** Width of a centred dialog: four fifths of the screen. */
    val dialogWidth: Int
        get() = getScreenWidth(mContext) * 4 / 5

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()

    override fun onStart() {
        super.onStart()
        initView()
        initData()
        initListener()
    }

    fun calculateWidth(width: Int): Int = width

    /** Offset from the centre, as a fraction of width. */
    fun calculateOffsetY(width: Int, ratio: Float): Int = (width * ratio).toInt()

    fun dpToPx(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
