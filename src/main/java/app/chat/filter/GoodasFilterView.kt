/*
 * Shows a multi-choice filter as a drop-down popup under an anchor view and sends the confirmed
 * picks to every given ChatTalkFragment as one comma-joined string of keys. initView must run
 * before showTopDialog, which binds the popup to the caller's TagBean list and edits its checked
 * flags in place. Two index lists remember what was checked on opening and what was newly switched
 * on, so a close without confirming can roll the flags back. Both lists are emptied on every
 * dismissal.
 */
package app.chat.filter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.common.StringUtils
import com.norvino.sopan.R
import com.norvino.sopan.bean.TagBean
import com.norvino.sopan.ui.home.chattalk.ChatTalkFragment
import com.zendemex.base.view.Button
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout

class GoodasFilterView {
    private lateinit var line: View
    private lateinit var popwindow3: CustomPopWindow
    private var popCloseRight = false
    /**
     * Indices checked when the popup opened; null until the first showTopDialog.
     */
    private var posRecordList: ArrayList<Int>? = null
    /**
     * Indices switched on during this opening, kept without duplicates; null until the first
     * showTopDialog.
     */
    private var posAlreadyCheck: ArrayList<Int>? = null
    private var fragments: List<ChatTalkFragment> = arrayListOf()
    private lateinit var mActivity: Activity

    fun initView(mActivity: Activity, line: View, fragments: List<ChatTalkFragment>) {
        this.mActivity = mActivity
        this.line = line
        this.fragments = fragments
        this.popwindow3 =
            CustomPopWindow.PopupWindowBuilder(mActivity)
                .setView(R.layout.pop_consultation_detail_time)
                .create()
    }

    fun showTopDialog(goodAtList: List<TagBean>) {
        // Created lazily and then reused across openings; the dismiss listener empties them each
        // time, so each opening starts from empty lists.
        if (posAlreadyCheck == null) {
            posAlreadyCheck = ArrayList(goodAtList.size)
        }
        if (posRecordList == null) {
            posRecordList = ArrayList(goodAtList.size)
        }
        for ((index, item) in goodAtList.withIndex()) {
            if (item.checked) {
                posRecordList?.add(index)
            }
        }
        val flow: TagFlowLayout = popwindow3.contentView.findViewById(R.id.flow_price)
        val inflater = LayoutInflater.from(mActivity)
        flow.adapter = object : TagAdapter<TagBean>(goodAtList) {
            override fun getView(parent: FlowLayout, position: Int, bean: TagBean): View {
                val contentView = inflater.inflate(R.layout.item_evaluate, null, false)
                val text: TextView = contentView.findViewById(R.id.tv_text)
                text.text = bean.name
                if (bean.checked) {
                    text.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
                    text.setTextColor(mActivity.resources.getColor(R.color.white))
                } else {
                    text.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
                    text.setTextColor(mActivity.resources.getColor(R.color.color_303030))
                }

                text.setOnClickListener {
                    // Each tap toggles one entry, so any number can be checked at once.
                    bean.checked = !bean.checked
                    if (bean.checked) {
                        if (!posAlreadyCheck!!.contains(position)) {
                            posAlreadyCheck!!.add(position)
                        }
                    } else {
                        if (posAlreadyCheck!!.contains(position)) {
                            // Removes the value position from the list, not the element stored at
                            // that index. Unchecking an entry that was checked on opening records
                            // nothing here, because posRecordList restores it.
                            posAlreadyCheck!!.remove(Integer.valueOf(position))
                        }
                    }
                    notifyDataChanged()
                }
                return contentView
            }
        }

        // Reset unchecks everything and empties both index lists, so a later close without
        // confirming leaves all entries unchecked.
        popwindow3.contentView.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            for (item in goodAtList) {
                item.checked = false
            }
            flow.adapter.notifyDataChanged()
            posAlreadyCheck?.clear()
            posRecordList?.clear()
        }

        popwindow3.contentView.findViewById<Button>(R.id.btn_dialog_confirm).setOnClickListener {
            popCloseRight = true
            var areas = ""
            // Joins checked keys in list order: keys a and b build ",a,b", which is trimmed below
            // to "a,b". With nothing checked, areas stays empty and is sent as it is.
            for (item in goodAtList) {
                if (item.checked) {
                    areas += "," + item.key
                }
            }
            // Drop the leading separator
            if (!StringUtils.isEmpty(areas)) {
                areas = areas.substring(1)
            }
            val params = HashMap<String, String>()
            params["areas"] = areas
            for (fragment in fragments) {
                fragment.setFilter(params)
            }
            popwindow3.dismiss()
        }

        // Closed without confirming: undo the new picks and restore the ones checked on opening
        popwindow3.popupWindow.setOnDismissListener {
            if (popCloseRight) {
                popCloseRight = false
                posAlreadyCheck?.clear()
                posRecordList?.clear()
            } else {
                // Order matters. New picks are unchecked first and opening picks rechecked second,
                // so an entry unchecked and then rechecked during this opening, which sits in both
                // lists, ends up checked.
                posAlreadyCheck?.forEach {
                    goodAtList[it].checked = false
                }
                posRecordList?.forEach {
                    goodAtList[it].checked = true
                }

                posAlreadyCheck?.clear()
                posRecordList?.clear()
            }
        }

        val offsets = line.height
        popwindow3.showAsDropDown(line, 0, offsets)
    }
}
