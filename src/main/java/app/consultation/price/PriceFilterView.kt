/*
 * Shows a drop-down popup for choosing a price, either by tapping one preset tag or by typing
 * minimum and maximum values, and hands the chosen tag's key to every consultation fragment.
 * initView must run before showTopDialog2, because it creates the popup whose views later calls
 * look up. Each showTopDialog2 call rebuilds the tag adapter and button handlers and swaps in
 * fresh text watchers. The tag click handler and both watchers share the selected tag's name; when
 * typed text no longer matches that name, the watchers uncheck every tag, and submit then rejects
 * the selection.
 */
package app.consultation.price

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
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
import kotlin.jvm.internal.Ref

class PriceFilterView {
    private lateinit var popWindow: CustomPopWindow
    /**
     * Empty until initView replaces it with the caller's list; submit applies the filter to each
     * entry.
     */
    private var fragments: MutableList<ConsultationFragment> = ArrayList()
    private lateinit var activity: Activity
    private lateinit var line: View
    /**
     * Kept so the next showTopDialog2 call can detach this watcher before attaching a new one;
     * otherwise watchers would pile up on the same EditText, each holding its own older selection
     * reference.
     */
    private var minWatcher: TextWatcher? = null
    private var maxWatcher: TextWatcher? = null

    /**
     * 初始化页面
     */
    fun initView(mActivity: Activity, line: View, fragments: MutableList<ConsultationFragment>) {
        this.activity = mActivity
        this.line = line
        this.fragments = fragments
        // The popup is built once here, and every later show reuses its content view.
        popWindow = CustomPopWindow.PopupWindowBuilder(activity).setView(R.layout.pop_consultation_detail_price)
            .create()
    }

    /**
     * 显示价格筛选弹窗
     */
    fun showTopDialog2(priceList: List<TagBean>) {
        // Captured by the click lambdas below; it holds the key of the most recently tapped tag
        // for this showing.
        var selectPrice = ""
        // shared with the text watchers so they always see the current selection
        val selectPriceName = Ref.ObjectRef<String>()
        selectPriceName.element = ""
        val minEt = popWindow.contentView.findViewById<EditText>(R.id.ed_price_min)
        val maxEt = popWindow.contentView.findViewById<EditText>(R.id.ed_price_max)
        val fbPrice = popWindow.contentView.findViewById<TagFlowLayout>(R.id.flow_price)

        minWatcher?.let { minEt.removeTextChangedListener(it) }
        maxWatcher?.let { maxEt.removeTextChangedListener(it) }
        minWatcher = MinPriceWatcher(selectPriceName, fbPrice)
        maxWatcher = MaxPriceWatcher(selectPriceName, fbPrice)
        minEt.addTextChangedListener(minWatcher)
        maxEt.addTextChangedListener(maxWatcher)
        val inflater = LayoutInflater.from(activity)
        fbPrice.adapter = object : TagAdapter<TagBean>(priceList) {
            override fun getView(parent: FlowLayout, position: Int, bean: TagBean): View {
                val inflate = inflater.inflate(R.layout.item_evaluate, null, false)
                val textView = inflate.findViewById<TextView>(R.id.tv_text)
                textView.text = bean.name
                if (bean.checked) {
                    textView.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
                    textView.setTextColor(activity.resources.getColor(R.color.white))
                } else {
                    textView.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
                    textView.setTextColor(activity.resources.getColor(R.color.color_303030))
                }
                textView.setOnClickListener {
                    // Keeps a single selection by clearing every tag before checking the tapped
                    // one.
                    for (bean in priceList) {
                        bean.checked = false
                    }
                    bean.checked = true
                    selectPrice = bean.key
                    // The name must be set before the setText calls below, because those calls
                    // fire the watchers and the watchers compare against this value.
                    selectPriceName.element = bean.name
                    // Example: tapping "500以上" sets min to "500" and max to "", and tapping
                    // "100-200" sets min "100" and max "200"; both match the new name, so the
                    // watchers leave the tag checked.
                    if (bean.name.contains("以上")) {
                        minEt.setText(bean.name.substring(0, bean.name.indexOf("以上")))
                        maxEt.setText("")
                    } else {
                        minEt.setText(bean.name.substring(0, bean.name.indexOf("-")))
                        maxEt.setText(bean.name.substring(bean.name.indexOf("-") + 1))
                    }
                    // Redraws the tags so the checked and unchecked colours match the flags.
                    notifyDataChanged()
                }
                return inflate
            }
        }
        popWindow.contentView.findViewById<Button>(R.id.btn_rest).setOnClickListener {
            // Only closes the popup; the tag flags and the typed text stay as they are.
            popWindow.dismiss()
        }
        popWindow.contentView.findViewById<Button>(R.id.btn_submit).setOnClickListener {
            // Typing can uncheck every tag while selectPrice still holds the old key, so it is
            // cleared here and the toast is shown instead.
            if (priceList.none { it.checked }) {
                selectPrice = ""
            }
            if (StringUtils.isEmpty(selectPrice)) {
                UIToast.show(activity, "没有选择价格")
                return@setOnClickListener
            }
            val map = HashMap<String, String>()
            // Only the tag key is sent; the typed min and max values are never passed on.
            map["priceCode"] = selectPrice
            fragments.forEach { it.applyFilter(map) }
            popWindow.dismiss()
        }
        // Anchors the popup below the line view, shifted down by that view's height.
        popWindow.showAsDropDown(line, 0, line.height)
    }

    /**
     * Compares the typed minimum with the part of the selected name before "以上" or "-" and
     * unchecks all tags on a mismatch. Before any tap the name is empty, so neither branch runs.
     */
    class MinPriceWatcher(
        private var selectPriceName: Ref.ObjectRef<String>,
        private var fbPrice: TagFlowLayout
    ) : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            if (selectPriceName.element.contains("以上")) {
                // Example: with "500以上" selected, typing "600" builds "600以上", which differs, so
                // every tag is unchecked.
                if (!StringUtils.isEqual("${editable}以上", selectPriceName.element)) {
                    for (bean in fbPrice.adapter.data) {
                        (bean as TagBean).checked = false
                    }
                    fbPrice.adapter.notifyDataChanged()
                }
            } else if (selectPriceName.element.contains("-")) {
                val substring = selectPriceName.element.substring(0, selectPriceName.element.indexOf("-"))
                if (!StringUtils.isEqual(editable.toString(), substring)) {
                    for (bean in fbPrice.adapter.data) {
                        (bean as TagBean).checked = false
                    }
                    fbPrice.adapter.notifyDataChanged()
                }
            }
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

    }

    /**
     * For a "以上" tag, which has no upper bound, any non-empty maximum unchecks all tags. For a
     * range tag, the typed maximum is compared with the text after "-".
     */
    class MaxPriceWatcher(
        private var selectPriceName: Ref.ObjectRef<String>,
        private var fbPrice: TagFlowLayout
    ) : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            if (selectPriceName.element.contains("以上")) {
                if (!StringUtils.isEmpty(editable.toString())) {
                    for (bean in fbPrice.adapter.data) {
                        (bean as TagBean).checked = false
                    }
                    fbPrice.adapter.notifyDataChanged()
                }
            } else if (selectPriceName.element.contains("-")) {
                // Example: "100-200" yields "200"; any other maximum unchecks every tag.
                val substring = selectPriceName.element.substring(selectPriceName.element.indexOf("-") + 1)
                if (!StringUtils.isEqual(editable.toString(), substring)) {
                    for (bean in fbPrice.adapter.data) {
                        (bean as TagBean).checked = false
                    }
                    fbPrice.adapter.notifyDataChanged()
                }
            }
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

    }
}
