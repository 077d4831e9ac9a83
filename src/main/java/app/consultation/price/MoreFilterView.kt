/*
 * Shows a drop-down filter popup with three tag groups below an anchor view, lets the user pick
 * options, and pushes the chosen keys to a set of consultation fragments. initView stores the
 * activity, anchor and fragments and builds the popup once. showTopDialog must come after it,
 * since it reads those lateinit fields; it binds adapters over the caller's TagBean lists and
 * shows the popup. The lists are the shared state: tag clicks flip their checked flags,
 * setTextView renders from them, and the Done and Reset buttons read or rewrite them at click
 * time.
 */
package app.consultation.price

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.common.StringUtils
import app.util.AnalyticsHelper
import com.norvino.sopan.R
import com.norvino.sopan.bean.TagBean
import com.norvino.sopan.ui.home.consultation.ConsultationFragment
import com.zendemex.base.view.Button
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout

class MoreFilterView {
    private lateinit var popWindow: CustomPopWindow
    /**
     * Receivers of the filter map when Done is pressed; empty until initView replaces it.
     */
    private var fragments: List<ConsultationFragment> = mutableListOf()
    private lateinit var activity: Activity
    private lateinit var line: View

    fun initView(activity: Activity, line: View, fragments: List<ConsultationFragment>) {
        this.activity = activity
        this.line = line
        this.fragments = fragments

        // The popup is built once here and reused; each showTopDialog call rebinds its contents.
        popWindow = CustomPopWindow.PopupWindowBuilder(activity)
            .setView(R.layout.pop_consultation_detail_select)
            .create()
    }

    /**
     * Each call replaces the three adapters and both button listeners, so Done and Reset act on
     * the lists passed last. The beans are mutated in place, so selections persist in the caller's
     * objects between showings.
     */
    fun showTopDialog(typeList: List<TagBean>, genderList: List<TagBean>, peopleList: List<TagBean>) {
        val flowType = popWindow.contentView.findViewById<TagFlowLayout>(R.id.flow_type)
        val flowGender = popWindow.contentView.findViewById<TagFlowLayout>(R.id.flow_gender)
        val flowPeople = popWindow.contentView.findViewById<TagFlowLayout>(R.id.flow_people)

        val inflater = LayoutInflater.from(activity)


        // Single-choice group: a click clears every flag in the list and marks this bean.
        // notifyDataChanged then re-runs getView, so setTextView repaints every tag from its flag.
        flowType.adapter = object : TagAdapter<TagBean>(typeList) {
            override fun getView(parent: FlowLayout, position: Int, bean: TagBean): View {
                val contentView = inflater.inflate(R.layout.item_evaluate, null, false)
                setTextView(contentView, bean).setOnClickListener {
                    typeList.forEach {
                        it.checked = false
                    }
                    bean.checked = true
                    notifyDataChanged()
                }
                return contentView
            }

        }

        // Same single-choice pattern as the type group.
        flowGender.adapter = object : TagAdapter<TagBean>(genderList) {
            override fun getView(parent: FlowLayout, position: Int, bean: TagBean): View {
                val contentView = inflater.inflate(R.layout.item_evaluate, null, false)
                setTextView(contentView, bean).setOnClickListener {
                    genderList.forEach {
                        it.checked = false
                    }
                    bean.checked = true
                    notifyDataChanged()
                }
                return contentView
            }

        }

        // Clicks here are single-choice too, while Done joins every checked key, so several keys
        // appear only when the caller passed several beans already checked.
        flowPeople.adapter = object : TagAdapter<TagBean>(peopleList) {
            override fun getView(parent: FlowLayout, position: Int, bean: TagBean): View {
                val contentView = inflater.inflate(R.layout.item_evaluate, null, false)
                setTextView(contentView, bean).setOnClickListener {
                    peopleList.forEach {
                        it.checked = false
                    }
                    bean.checked = true
                    notifyDataChanged()
                }
                return contentView
            }

        }


        // Reset gets the layouts so it can refresh their adapters, which are assigned just above
        // and dereferenced there with !!.
        popWindow.contentView.findViewById<Button>(R.id.btnReset).setOnClickListener(ResetListener(typeList, genderList, peopleList, flowType, flowGender, flowPeople))

        // Collects the checked options, passes them to every fragment and reports them
        popWindow.contentView.findViewById<Button>(R.id.btnDone).setOnClickListener {
            var serviceType = ""
            var crowd = ""
            var gender = ""
            var serviceName = ""
            var genderName = ""
            var peopleName = ""
            // If no bean is checked the value stays empty; if several are, the last one in list
            // order wins.
            typeList.forEach {
                if (it.checked) {
                    serviceType = it.key
                    serviceName = it.name
                }
            }
            genderList.forEach {
                if (it.checked) {
                    gender = it.key
                    genderName = it.name
                }
            }
            peopleList.forEach {
                if (it.checked) {
                    // Keys are joined with a leading comma: for example, keys "1" and "3" give
                    // ",1,3", which is trimmed to "1,3" below.
                    crowd += "," + it.key
                    // Only the last checked name is kept for analytics, even when crowd holds
                    // several keys.
                    peopleName = it.name
                }
            }

            if (StringUtils.isNotEmpty(crowd)) {
                crowd = crowd.substring(1)
            }
            // All three entries are always present, left empty when nothing was chosen in that
            // group.
            val map = HashMap<String, String>()
            map["serviceType"] = serviceType
            map["gender"] = gender
            map["crowd"] = crowd
            fragments.forEach {
                it.applyFilter(map)
            }
            popWindow.dismiss()

            // Analytics gets display names, whereas the fragments get keys.
            val map2 = hashMapOf<String, Any>()
            map2["consult_type"] = serviceName
            map2["gender"] = genderName
            map2["to_people"] = peopleName
            AnalyticsHelper.trackEvent(activity,"",map2)
        }


        // Anchored directly below line, with no offset.
        popWindow.showAsDropDown(line, 0, 0)
    }

    /**
     * Renders one tag from its checked flag, using the selected drawable with white text or the
     * unselected drawable with dark text. It returns the TextView, so the click handler is
     * attached to the text rather than to the whole item.
     */
    fun setTextView(contentView: View, bean: TagBean): TextView {
        val textView = contentView.findViewById<TextView>(R.id.tv_text)
        textView.text = bean.name
        if (bean.checked) {
            textView.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
            textView.setTextColor(activity.resources.getColor(R.color.white))
        } else {
            textView.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
            textView.setTextColor(activity.resources.getColor(R.color.color_303030))
        }
        return textView
    }

    // Resets every group to its first option and refreshes the three layouts
    class ResetListener constructor(
        typeList: List<TagBean>, genderList: List<TagBean>, peopleList: List<TagBean>, typeLayout: TagFlowLayout, genderLayout: TagFlowLayout, peopleLayout: TagFlowLayout
    ) : View.OnClickListener {
        private val typeList = typeList
        private val genderList = genderList
        private val peopleList = peopleList
        private val typeLayout = typeLayout
        private val genderLayout = genderLayout
        private val peopleLayout = peopleLayout
        /**
         * All flags are cleared first, so exactly one option per non-empty group ends up checked;
         * an empty group is left with none.
         */
        override fun onClick(v: View?) {
            typeList.forEach {
                it.checked = false
            }
            genderList.forEach {
                it.checked = false
            }
            peopleList.forEach {
                it.checked = false
            }
            if (typeList.isNotEmpty()) {
                typeList[0].checked = true
            }
            if (peopleList.isNotEmpty()) {
                peopleList[0].checked = true
            }
            if (genderList.isNotEmpty()) {
                genderList[0].checked = true
            }

            // The refresh makes each layout call getView again, repainting the tags with the new
            // flags.
            typeLayout.adapter!!.notifyDataChanged()
            genderLayout.adapter!!.notifyDataChanged()
            peopleLayout.adapter!!.notifyDataChanged()
        }

    }
}
