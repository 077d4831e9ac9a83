/*
 * Runs a drop-down list of cities under a given view. initView must run first to keep the
 * activity, anchor and fragments and to build the popup; showTopDialog then fills the popup's flow
 * layout and shows it. A tap marks one city, sends it as the "city" filter to each fragment and
 * closes the popup.
 */
package com.norvino.sopan.ui.home.consultation

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.norvino.sopan.R
import com.norvino.sopan.bean.CityArrayBean
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout

/**
 * The city filter: a tapped city becomes the one picked and narrows every page to it.
 */
class CityFilterView {
    /**
     * Built once in initView; calling showTopDialog before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var popWindow: CustomPopWindow
    private var fragments: List<ConsultationFragment> = mutableListOf()
    private lateinit var activity: Activity
    private lateinit var line: View

    fun initView(activity: Activity, line: View, fragments: List<ConsultationFragment>) {
        this.activity = activity
        this.line = line
        this.fragments = fragments

        popWindow = CustomPopWindow.PopupWindowBuilder(activity)
            .setView(R.layout.pop_consultation_detail_city)
            .create()
    }

    fun showTopDialog(cityList: List<CityArrayBean>) {
        val flowCity = popWindow.contentView.findViewById<TagFlowLayout>(R.id.flow_city)
        val inflater = LayoutInflater.from(activity)
        // A new adapter is made each time the popup opens, so the colours match the current
        // hadSelect flags in cityList.
        flowCity.adapter = object : TagAdapter<CityArrayBean>(cityList) {
            override fun getView(parent: FlowLayout, position: Int, bean: CityArrayBean): View {
                val contentView = inflater.inflate(R.layout.item_evaluate, null, false)
                val textView = contentView.findViewById<TextView>(R.id.tv_text)
                textView.text = bean.value
                textView.setTextColor(ResourcesCompat.getColor(activity.resources,
                    if (bean.hadSelect) R.color.color_b582ff else R.color.color_303030, null))
                textView.setOnClickListener {
                    // Clearing every flag first means at most one city is marked. The flags live
                    // in the caller's beans, so the pick shows again on the next showTopDialog
                    // with the same list.
                    cityList.forEach { it.hadSelect = false }
                    bean.hadSelect = true
                    val map = HashMap<String, String>()
                    // A null city value becomes "", which ConsultationFragment.applyFilter treats
                    // as removing the city filter.
                    map["city"] = bean.value ?: ""
                    fragments.forEach { it.applyFilter(map) }
                    popWindow.dismiss()
                }
                return contentView
            }
        }
        popWindow.showAsDropDown(line, 0, 0)
    }
}
