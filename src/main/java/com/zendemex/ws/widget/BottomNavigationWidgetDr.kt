/*
 * Builds four equal-width text tabs in code. It tracks which tab is selected and a count per tab.
 * A tap goes through setClickShowPersion: a new tab is recoloured and reported through
 * onItemClick, and the current tab is reported through onItemReselected. Positions given to the
 * listener count from 1, while the methods here take indices from 0. A count above zero is shown
 * in brackets after the title.
 */
package com.zendemex.ws.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.norvino.sopan.R

/**
 * The counsellor app's bottom bar: work, orders, messages, me. A tap selects a tab and reports it
 * numbered from 1; a tab can carry a red number.
 */
class BottomNavigationWidgetDr(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)
        fun onItemReselected(v: View?, position: Int)
    }

    private val titles = arrayOf("工作台", "订单", "消息", "我的")
    private val tabs = ArrayList<TextView>()
    /**
     * One count per title, same index, starting at zero.
     */
    private val points = IntArray(titles.size)
    /**
     * -1 until init calls select(0), so the first tap on tab 0 counts as a reselection.
     */
    private var selected = -1
    private var listener: OnItemClickListener? = null

    init {
        orientation = HORIZONTAL
        titles.forEachIndexed { index, title ->
            val tab = TextView(context)
            tab.gravity = Gravity.CENTER
            tab.setPadding(0, 24, 0, 24)
            tab.setOnClickListener { setClickShowPersion(index) }
            tabs.add(tab)
            // Width 0 with weight 1 shares the bar's width equally between the tabs.
            addView(tab, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            showTab(index, title)
        }
        // Selects the first tab without calling the listener, which is not yet set here.
        select(0)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /** Selects the tab at index, counted from 0. */
    fun setClickShowPersion(index: Int) {
        if (index == selected) {
            listener?.onItemReselected(tabs[index], index + 1)
            return
        }
        select(index)
        // Reported numbered from 1: a tap on the orders tab, index 1, is reported as position 2.
        listener?.onItemClick(tabs[index], index + 1)
    }

    fun setRedPointNumber(index: Int, number: Int) {
        // The index must be 0 to 3, or the array access throws.
        points[index] = number
        showTab(index, titles[index])
    }

    fun addRedPointNumber(index: Int, number: Int) {
        // Adds to the current count, so a negative number lowers it. For example, 3 plus -1 shows
        // 2.
        setRedPointNumber(index, points[index] + number)
    }

    fun getRedPointNumber(index: Int): Int = points[index]

    private fun select(index: Int) {
        selected = index
        tabs.forEachIndexed { i, tab ->
            tab.isSelected = i == index
            tab.setTextColor(ContextCompat.getColor(context, if (i == index) R.color.color_b582ff else R.color.color_999999))
        }
    }

    private fun showTab(index: Int, title: String) {
        // For example, a count of 3 on the orders tab shows "订单 (3)", while a count of zero or
        // less shows the bare title.
        tabs[index].text = if (points[index] > 0) "$title (${points[index]})" else title
    }
}
