/*
 * Shows a drop-down popup of selectable time tags and passes the chosen keys to a list of
 * consultation fragments as a filter. initView has to run first: it stores the activity, the
 * anchor view and the fragment list, and builds the popup from its layout. showTopDialog then
 * binds an adapter over the given tags, wires the clear and confirm buttons, and shows the popup
 * below the anchor. The tags' checked flags are the shared state: a tap toggles one, clear resets
 * all of them, and confirm reads them to build the filter value.
 */
package app.consultation.price

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.common.StringUtils
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.base.view.flowlayout.TagAdapter
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.R
import com.norvino.sopan.bean.TagBean
import com.norvino.sopan.ui.home.consultation.ConsultationFragment
import com.zendemex.base.view.Button
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagFlowLayout
import java.util.ArrayList
import java.util.HashMap

class TimeFilterView {
    private lateinit var popWindow:CustomPopWindow
    private lateinit var activity: Activity
    private lateinit var lineView: View
    private var fragments: MutableList<ConsultationFragment> = ArrayList<ConsultationFragment>()
    /**
     * Must be called before showTopDialog, because the lateinit fields and the popup it reads are
     * only set here.
     */
    fun initView(mActivity: Activity,line:View,fragments: MutableList<ConsultationFragment>){
        this.activity = mActivity
        this.lineView = line
        this.fragments = fragments
        popWindow = CustomPopWindow.PopupWindowBuilder(mActivity)
            .setView(R.layout.pop_consultation_detail_time)
           .create()
    }
     fun showTopDialog(timeList: List<TagBean>){
        val flowLayout  = popWindow.getContentView().findViewById<TagFlowLayout>(R.id.flow_price)
        var inflate = LayoutInflater.from(activity)

        // Each item view is styled from its bean's checked flag, and a tap flips that flag and
        // redraws the whole adapter.
        val userTagAdapter = object : TagAdapter<TagBean>(timeList) {
            override fun getView(parent: FlowLayout, position: Int, bean: TagBean): View {
                val v = inflate.inflate(R.layout.item_evaluate, null, false)
                val tv_text = v.findViewById<TextView>(R.id.tv_text)
                tv_text.text = bean.name

                if (bean.checked) {
                    tv_text.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
                    tv_text.setTextColor(activity.resources.getColor(R.color.white))
                } else {
                    tv_text.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
                    tv_text.setTextColor(activity.resources.getColor(R.color.color_303030))
                }
                tv_text.setOnClickListener {
                    bean.checked = !bean.checked
                    notifyDataChanged()
                }
                return v
            }
        }
        flowLayout.adapter = userTagAdapter

        // Unchecks every tag in place and redraws, leaving the popup open.
        popWindow.getContentView().findViewById<Button>(R.id.btn_clear).setOnClickListener {
            for (item in timeList) {
                item.checked = false
            }
            flowLayout.getAdapter().notifyDataChanged()

        }

        // For example, checked keys a and c build ",a,c", and substring(1) then strips the leading
        // comma to give "a,c" under dateType.
        popWindow.getContentView().findViewById<Button>(R.id.btn_ok).setOnClickListener {
            var idStr = ""
            timeList.forEach {
                if(it.checked){
                    idStr += "," + it.key
                }
            }
            // When no tag is checked nothing was appended, so a toast is shown and the popup stays
            // open.
            if(StringUtils.isEmpty(idStr)){
                UIToast.show(activity, "没有选择时间")
                return@setOnClickListener
            }
            idStr = idStr.substring(1)
            val hashMap = HashMap<String, String>()
            hashMap.put("dateType", idStr)

            // Every fragment receives the same map instance.
            for (fragment in fragments) {
                fragment.applyFilter(hashMap)
            }

            popWindow.dismiss()
        }
        popWindow.showAsDropDown(lineView, 0, 0)
    }
}
