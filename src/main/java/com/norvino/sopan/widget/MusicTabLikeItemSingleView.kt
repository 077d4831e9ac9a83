package com.norvino.sopan.widget

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.norvino.sopan.bean.MusicTabItem

/**
 * One row of the likes tab: the item's title; a tap runs the given block.
 */
class MusicTabLikeItemSingleView(context: Context) : AppCompatTextView(context) {

    init {
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    fun setData(item: MusicTabItem, block: () -> Unit): View = apply {
        text = item.title
        setOnClickListener { block() }
    }
}
