/*
 * Shows a drop-down popup of selectable tags and turns the chosen ones into an area filter for a
 * set of fragments. initView must run first, because it stores the activity, the anchor view and
 * the fragment list, and builds the popup that showTopDialog later fills. Selection state lives in
 * each TagBean's checked flag. Tag taps toggle it, the reset button clears it, and the confirm
 * button reads it, joins the keys and pushes one map to every fragment before dismissing.
 */
package app.chat.filter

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

class GoodatFilterView {
    private lateinit var mActivity: Activity
    private lateinit var popwindow3: CustomPopWindow
    private lateinit var line: View
    /**
     * These fragments receive the filter on confirm; the list passed to initView replaces this
     * default.
     */
    private var fragments: MutableList<ConsultationFragment> = ArrayList()

    fun initView(mActivity: Activity,line: View,fragments: MutableList<ConsultationFragment>){
        this.mActivity = mActivity
        this.line = line
        this.fragments = fragments
        popwindow3 = CustomPopWindow
            .PopupWindowBuilder(mActivity)
            .setView(R.layout.pop_consultation_detail_time).create()
    }

    // Clears every selected tag and redraws the flow layout.
    internal class ResetClickListener(private val list: List<TagBean>, private val layout: TagFlowLayout)
        : View.OnClickListener {
        override fun onClick(v: View?) {
            for (c in list) {
                c.checked = false
            }
            // The adapter reads these same TagBean objects, so redrawing shows every tag
            // unselected.
            layout.adapter.notifyDataChanged()
        }
    }

    fun showTopDialog(goodatList: List<TagBean>){
        // Each call installs a fresh adapter and new button listeners on the same popup content,
        // replacing those from any earlier call.
        val flowLayout = popwindow3.contentView.findViewById<TagFlowLayout>(R.id.flow_price)

        val inflater = LayoutInflater.from(mActivity)
        flowLayout.adapter = object : TagAdapter<TagBean>(goodatList) {
            override fun getView(parent: FlowLayout, i: Int, bean: TagBean): View {
                val view = inflater.inflate(R.layout.item_evaluate, null, false)
                val tv = view.findViewById<TextView>(R.id.tv_text)
                tv.setText(bean.name)
                if (bean.checked) {
                    tv.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
                    tv.setTextColor(mActivity.resources.getColor(R.color.white))
                } else {
                    tv.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
                    tv.setTextColor(mActivity.resources.getColor(R.color.color_303030))
                }
                tv.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Flipping the bean's own flag and redrawing makes getView pick the
                        // matching colours for every tag.
                        bean.checked = !bean.checked
                        notifyDataChanged()
                    }
                })
                return view
            }
        }
        popwindow3.contentView.findViewById<Button>(R.id.btn_common_dialog_left)
            .setOnClickListener(ResetClickListener(goodatList, flowLayout))

        popwindow3.contentView.findViewById<Button>(R.id.btn_common_dialog_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var areas=""
                // Builds a comma-prefixed string: checked keys a and c give ",a,c", which the cut
                // below turns into "a,c".
                for(c in goodatList){
                    if(c.checked){
                        areas=areas+","+c.key
                    }
                }
                // With nothing checked, the popup stays open and no fragment is told anything.
                if(StringUtils.isEmpty(areas)){
                    UIToast.show(mActivity,"")
                    return
                }
                // drop the leading separator
                areas=areas.substring(1)
                val map= HashMap<String,String>()
                map["areas"]=areas
                for(fragment in fragments){
                    fragment.applyFilter(map)
                }
                popwindow3.dismiss()
            }
        })
        // The popup is anchored under line and shifted down by its height.
        popwindow3.showAsDropDown(line, 0, line.height)
    }



}
