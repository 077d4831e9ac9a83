/*
 * Shows a single-choice gender filter as a drop-down popup under an anchor view and sends the
 * confirmed choice to every given ChatTalkFragment. initView must run first, because it stores the
 * activity, anchor and fragments and builds the popup that showTopDialog fills. showTopDialog
 * notes which entry was checked on opening and lets taps move the check mark. It then either sends
 * the picked key on confirm or restores the opening selection on any other dismissal, editing the
 * caller's TagBean flags in place.
 */
package app.chat.filter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.util.AnalyticsHelper
import com.norvino.sopan.R
import com.norvino.sopan.bean.TagBean
import com.norvino.sopan.ui.home.chattalk.ChatTalkFragment
import com.zendemex.base.view.Button
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout

class GenderFilterView {
    private lateinit var line: View
    /**
     * Built once in initView; each showTopDialog rebinds its adapter and replaces the listeners
     * set on the previous opening.
     */
    private lateinit var popwindow3: CustomPopWindow
    /**
     * Set only by the confirm button, so the dismiss listener can tell a confirmed close from any
     * other close.
     */
    private var popCloseRight = false
    /**
     * Index checked when the popup opened, or -1; it is checked again on a close without
     * confirming.
     */
    private var posRecord = -1
    /**
     * Index tapped during this opening, or -1; it is unchecked again on a close without
     * confirming.
     */
    private var posAlreadyCheck = -1
    private var fragments: List<ChatTalkFragment> = arrayListOf()
    private lateinit var mActivity: Activity

    fun initView(mActivity: Activity, line: View, fragments: List<ChatTalkFragment>) {
        this.mActivity = mActivity
        this.line = line
        this.fragments = fragments
        this.popwindow3 =
            CustomPopWindow.PopupWindowBuilder(mActivity)
                .setView(R.layout.pop_chattalk_detail_gender)
                .create()
    }

    /**
     * Binds a tag cell's text and its checked or unchecked colours; it reads mActivity, so
     * initView must have run.
     */
    fun setTextView(contentView: View, bean: TagBean): TextView {
        val text: TextView = contentView.findViewById(R.id.tv_text)
        text.text = bean.name
        if (bean.checked) {
            text.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
            text.setTextColor(mActivity.resources.getColor(R.color.white))
        } else {
            text.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
            text.setTextColor(mActivity.resources.getColor(R.color.color_303030))
        }
        return text
    }

    fun showTopDialog(genderList: List<TagBean>) {
        // If several entries are checked, the last index wins.
        for ((index, item) in genderList.withIndex()) {
            if (item.checked) {
                posRecord = index
            }
        }
        val genderPrice: TagFlowLayout = popwindow3.contentView.findViewById(R.id.flow_gender)
        val inflater = LayoutInflater.from(mActivity)
        genderPrice.adapter = object : TagAdapter<TagBean>(genderList) {
            override fun getView(parent: FlowLayout, position: Int, bean: TagBean): View {
                val contentView = inflater.inflate(R.layout.item_evaluate, null, false)
                val setTextView = setTextView(contentView, bean)
                // Single choice: clearing every flag before checking the tapped bean leaves
                // exactly one entry checked for the redraw.
                setTextView.setOnClickListener {
                    for (item in genderList) {
                        item.checked = false
                    }
                    bean.checked = true
                    posAlreadyCheck = position
                    notifyDataChanged()
                }
                return contentView
            }
        }

        popwindow3.contentView.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            for (item in genderList) {
                item.checked = false
            }
            // Reset makes the first entry the selection, so genderList must not be empty here.
            genderList[0].checked = true
            genderPrice.adapter.notifyDataChanged()
            posAlreadyCheck = -1
            posRecord = -1
        }

        popwindow3.contentView.findViewById<Button>(R.id.btn_dialog_confirm).setOnClickListener {
            popCloseRight = true
            var gender = ""
            var goodAtName = ""
            // Takes the key for the filter and the name for the event log; with nothing checked
            // both stay empty and the filter gets an empty gender.
            for (item in genderList) {
                if (item.checked) {
                    goodAtName = item.key
                    gender = item.name
                }
            }
            val eventLogParams1 = HashMap<String, Any>()
            eventLogParams1["gender"] = gender
            eventLogParams1["adept_skilled"] = ""
            AnalyticsHelper.trackEvent(mActivity, "", eventLogParams1)
            val params = HashMap<String, String>()
            params["gender"] = goodAtName
            for (fragment in fragments) {
                fragment.setFilter(params)
            }

            popwindow3.dismiss()
        }

        // Closed without confirming: restore the selection that was active when the popup opened
        popwindow3.popupWindow.setOnDismissListener {
            if (popCloseRight) {
                popCloseRight = false
                posRecord = -1
                posAlreadyCheck = -1
            } else {
                if (posAlreadyCheck != -1) {
                    genderList[posAlreadyCheck].checked = false
                }
                if (posRecord != -1) {
                    genderList[posRecord].checked = true
                }
            }
        }

        val offsets = line.height
        popwindow3.showAsDropDown(line, 0, offsets)
    }
}
