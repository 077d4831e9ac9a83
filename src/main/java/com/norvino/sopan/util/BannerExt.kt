/*
 * Converts the margin from dp to whole pixels before applying it; for example 16 dp at density 3
 * gives 48 px on each side.
 */
package com.norvino.sopan.util

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.to.aboomy.pager2banner.Banner

/**
 * 轮播图的通用设置：适配器、是否自动轮播、左右露出的页边距（dp）
 */
fun Banner.initBanner(activity: Activity, adapter: RecyclerView.Adapter<*>, autoPlay: Boolean, pageMargin: Float) {
    val margin = (pageMargin * activity.resources.displayMetrics.density).toInt()
    setAutoPlay(autoPlay)
    setPageMargin(margin, margin)
    setAdapter(adapter)
}
