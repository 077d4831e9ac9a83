/*
 * Holds the shared selection state for a consultation time-picker dialog that subclasses build on.
 * This state covers start and end times, a step, the selected index, time views grouped by period,
 * and text pieces for the chosen day. Subclasses fill these fields, getDisplayDate joins them into
 * one label, and reset clears the selection.
 */
package app.consult.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.appcompat.widget.AppCompatTextView
import app.util.TimeUtil
import app.web.bridge.scroll.HorizontalScrollHelper
import com.norvino.sopan.R
import com.norvino.sopan.ui.home.consultation.widget.ConsultServiceTimeNormalView
import com.zendemex.base.BaseDialog

abstract class ConsultTimeDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {
    var startTime: Long = 0  //开始时间
    var endTime: Long = 0 //结束时间
    var lastTime: Long = 0//咨询时长
    var stepTime: Long = 0 //间隔时间
    var selectedIndex = 0 //当前选中时间
    /**
     * The three lists group the time views by morning, afternoon and night, so each period can be
     * handled on its own.
     */
    val morningViews = arrayListOf<ConsultServiceTimeNormalView>() //上午view
    val afternoonViews = arrayListOf<ConsultServiceTimeNormalView>() //下午view
    val nightViews = arrayListOf<ConsultServiceTimeNormalView>() //晚上view
    var yearMonth = ""
    var weekText = ""
    var dayText = ""
    var timeText = ""
    var serviceText = ""
    var dayCount = 1L //选中时间的天数

    /**
     * Scrolls topViewParent to bring the item at index of topView into view, handing both offsets
     * straight to HorizontalScrollHelper.
     */
    fun attachTopView(index: Int, topView: ViewGroup, startOffset: Int, endOffset: Int, topViewParent: HorizontalScrollView) {
        HorizontalScrollHelper.scrollToItem(context, topView, index, topViewParent, startOffset, endOffset)
    }

    /**
     * Joins yearMonth, dayText, a literal "日" and weekText, then both times formatted by TimeUtil
     * with format 8 and separated by a hyphen.
     */
    fun getDisplayDate() = yearMonth + dayText + "日" + weekText + TimeUtil.formatDateTime(startTime, 8) + "-" + TimeUtil.formatDateTime(endTime, 8)

    /**
     * Clears the shown text and the date and time fields, while lastTime, selectedIndex,
     * serviceText and dayCount keep their values.
     */
    fun reset(textView: AppCompatTextView) {
        textView.text = ""
        yearMonth = ""
        dayText = ""
        weekText = ""
        startTime = 0
        endTime = 0
        timeText = ""
        stepTime = 0
    }
}
