/*
 * The steps are built and added in the property initializer. setSelectPostion then colours every
 * step up to and including the chosen one.
 */
package com.norvino.sopan.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** The booking steps (choose time, pay, fill in information, done); the current one is marked. */
class PlanWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Width 0 with weight 1 gives four equal columns. This property must stay above init, because
     * init's setSelectPostion reads steps.
     */
    private val steps = listOf("选择时间", "支付", "完善信息", "预约成功").map { title ->
        TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    init {
        orientation = HORIZONTAL
        setSelectPostion(0)
    }

    fun setSelectPostion(position: Int) {
        // For example, position 2 marks 选择时间, 支付 and 完善信息 purple. A negative position marks none,
        // and 3 or more marks all four.
        steps.forEachIndexed { index, view ->
            view.isSelected = index <= position
            view.setTextColor(if (index <= position) Color.parseColor("#B582FF") else Color.parseColor("#999999"))
        }
    }
}
