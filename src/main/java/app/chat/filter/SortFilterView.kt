/*
 * Shows a drop-down popup with a single-choice sort list and sends the chosen option to a set of
 * fragments. initView must run before showTopDialog1, since it sets the activity used by the
 * lazily created adapter and builds the popup. The checked flag on each TagBean is the selection.
 * Item taps and reset rewrite it, and confirm reads it to log an analytics event and pass a sort
 * map to every fragment.
 */
package app.chat.filter

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AnalyticsHelper
import com.zendemex.base.view.CustomPopWindow
import com.ixrorel.basic.recycler.OnItemClickListener
import com.norvino.sopan.R
import com.norvino.sopan.adapter.SortFilterAdapter
import com.norvino.sopan.bean.TagBean
import com.norvino.sopan.ui.home.chattalk.ChatTalkFragment
import com.zendemex.base.view.Button

class SortFilterView {
    private lateinit var mActivity: Activity
    private lateinit var popwindow1: CustomPopWindow
    private lateinit var line: View
    private var fragments: MutableList<ChatTalkFragment> = ArrayList()

    fun initView(mActivity: Activity,line: View,fragments: MutableList<ChatTalkFragment>){
        this.mActivity = mActivity
        this.line = line
        this.fragments = fragments
        popwindow1 = CustomPopWindow
            .PopupWindowBuilder(mActivity)
            .setView(R.layout.pop_consultation_detail_sort).create()
    }

    /**
     * The adapter is created on first use, so mActivity must already be set; later calls reuse the
     * same adapter.
     */
    private val sortFilterAdapter by lazy {
        SortFilterAdapter(mActivity)
    }

    fun showTopDialog1(sortList:List<TagBean>){
        val rv = popwindow1.contentView.findViewById<RecyclerView>(R.id.recycler_hot_city)

        rv.layoutManager = LinearLayoutManager(mActivity)
        rv.adapter = sortFilterAdapter
        sortFilterAdapter.setData(sortList)
        sortFilterAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(type: Int, view: View?, position: Int) {
                // Clearing all flags before setting one keeps exactly one option checked.
                sortList.forEach {
                    it.checked=false
                }
                sortList[position].checked=true
                sortFilterAdapter.notifyDataSetChanged()
            }

        })

        // reset selects the first sort option again
        popwindow1.contentView.findViewById<Button>(R.id.btn_common_dialog_left).setOnClickListener {
            sortList.forEach {
                it.checked=false
            }
            // This needs a non-empty sortList; with none it throws IndexOutOfBoundsException.
            sortList[0].checked=true
            sortFilterAdapter.notifyDataSetChanged()
        }

        popwindow1.contentView.findViewById<Button>(R.id.btn_common_dialog_right).setOnClickListener {
            var id=""
            var text=""
            // The last checked entry wins; with none checked, id and text keep their initial
            // values.
            for (t in sortList){
                if(t.checked){
                    id=t.key
                    text=t.name
                }
            }
            val map= HashMap<String, Any>()
            map["gender"]=""
            map["adept_skilled"]=text
            AnalyticsHelper.trackEvent(mActivity, "", map)

            // Only the key goes to the fragments; the display name goes only to analytics.
            val hashMap= HashMap<String,String>()
            hashMap["sort"]=id
            for(fragment in fragments){
                fragment.setFilter(hashMap)
            }
            popwindow1.dismiss()
        }
        popwindow1.showAsDropDown(line, 0, line.height)
    }



}
