/*
 * Shows or hides the voice section of the detail screen according to whether any data items
 * arrive, and when there are some, ties a two-tab indicator to the scroll view. Tapping a tab
 * scrolls to the subject heading or the voice heading, minus the indicator's height, and sends an
 * analytics event carrying the album id. Scrolling shows the indicator past half of an 88
 * threshold and switches the selected tab once the scroll passes the combined height of the
 * subject view and the selection row. Two global-layout listeners capture those heights once after
 * measurement. All views are looked up through provider, so the layout must already hold them.
 */
package g.r.a.course

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import app.home.adapter.ClassIndicatorAdapter
import app.school.view.ActivityProvider
import app.school.view.ISchoolLogic
import app.util.AnalyticsHelper
import app.util.DensityUtils
import com.norvino.sopan.R
import com.norvino.sopan.widget.NestedScrollingView
import net.lucode.hackware.magicindicator.MagicIndicator
import java.util.HashMap

/**
 * Keeps no fields of its own; provider and context come from ISchoolLogic.
 */
class SchoolDetailActivityLogic constructor(
    activityProvider: ActivityProvider,
    contextImpl: Context
) : ISchoolLogic(activityProvider, contextImpl) {

    /**
     * A null or empty list only hides the voice heading and container and installs nothing. Each
     * non-empty call adds two more global-layout listeners and sets the scroll listener again.
     */
    fun dealVoiceTab(data: List<String>?, albumId: String?) {
        val voicePicture: AppCompatTextView =
            provider.findViewById(R.id.tv_course_voice_picture)
        val voiceDetail: LinearLayout = provider.findViewById(R.id.ll_course_voice_detail)
        if (data.isNullOrEmpty()) {
            voicePicture.visibility = View.GONE
            voiceDetail.visibility = View.GONE
        } else {
            voicePicture.visibility = View.VISIBLE
            voiceDetail.visibility = View.VISIBLE
            val magicIndicator: MagicIndicator = provider.findViewById(R.id.magic_indicator)
            val nestedScrollView: NestedScrollingView = provider.findViewById(R.id.scroll_view)
            val courseSubject: AppCompatTextView = provider.findViewById(R.id.tv_course_subject)
            val courseSelect: LinearLayout = provider.findViewById(R.id.ll_course_select)
            setImage(data, voiceDetail)
            // Two entries, matching positions 0 and 1 that the click and scroll handlers below
            // rely on.
            var listItems = listOf("", "")
            val adapter = ClassIndicatorAdapter(
                ContextCompat.getColor(context, R.color._ff333333),
                ContextCompat.getColor(context, R.color.color_black_40),
                16f,
                16f
            )
            setIndicator(adapter, listItems, magicIndicator)
            adapter.setOnItemClickListener(object : ClassIndicatorAdapter.OnItemClickListener2 {
                override fun onItemClick(position: Int) {
                    val eventMap = HashMap<String, Any>()
                    when (position) {
                        0 -> {
                            eventMap["bottom_name"] = ""
                            // Subtracting the indicator height stops the heading from ending up
                            // under the indicator; e.g. a top of 600 and an indicator of 120
                            // scroll to 480.
                            nestedScrollView.scrollTo(0, courseSubject.top - magicIndicator.height)
                        }
                        1 -> {
                            eventMap["bottom_name"] = ""
                            nestedScrollView.scrollTo(0, voicePicture.top - magicIndicator.height)
                        }
                    }
                    eventMap["album_id"] = albumId ?: ""
                    AnalyticsHelper.trackEvent(
                        context,
                        "",
                        eventMap
                    )
                    // Selects the tapped tab at once; if the resulting scroll crosses the
                    // threshold, the scroll listener may select again.
                    magicIndicator.onPageSelected(position)
                    adapter.notifyDataSetChanged()
                }
            })
            // Remembering the last tab chosen by scrolling lets the selection and adapter refresh
            // run only when the threshold is crossed, not on every scroll event.
            var state = 0 //上次切换的状态
            var curState = 0 //当前状态
            // Both heights stay 0 until the first layout pass that reports a size, so until then
            // the threshold is lower; e.g. with only 300 known, scrolling to 300 already selects
            // tab 1.
            var subjectHeight = 0
            courseSubject.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Only the first non-zero height is kept, so later relayouts do not move the
                    // threshold, though the listener stays registered and runs on every pass.
                    if (subjectHeight == 0) {
                        subjectHeight = courseSubject.height
                    }
                }
            })
            var voiceTabHeight = 0
            courseSelect.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (voiceTabHeight == 0) {
                        voiceTabHeight = courseSelect.height
                    }
                }
            })
            nestedScrollView.setOnScrollChangeListener(object :
                NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // Whatever dpToPx returns for 88 is the visibility threshold; e.g. if it is
                    // 264, the indicator shows above 132.
                    val top = DensityUtils.dpToPx(context, 88f)
                    // The first two branches both show the indicator, so in effect it is visible
                    // whenever scrollY exceeds half of top and gone otherwise.
                    when {
                        scrollY >= top -> {
                            magicIndicator.visibility = View.VISIBLE
                        }
                        scrollY > top / 2 -> {
                            magicIndicator.visibility = View.VISIBLE
                        }
                        else -> {
                            magicIndicator.visibility = View.GONE
                        }
                    }
                    // E.g. heights 300 and 120 switch to tab 1 at scrollY 420 and back to tab 0
                    // below it.
                    curState =
                        if (scrollY >= subjectHeight + voiceTabHeight) 1 else 0
                    if (curState != state) {
                        magicIndicator.onPageSelected(curState)
                        adapter.notifyDataSetChanged()
                        state = curState
                    }
                }
            })
        }
    }
}
