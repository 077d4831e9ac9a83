/*
 * A FrameLayout that inflates one filter section (title, tag flow, an optional strip of dates and
 * two price fields) and fills its tag flow through one of three setup methods, chosen by the kind
 * of section. setContent serves single-choice KEY tags and the multi-choice GOOD_AT and
 * CONSULT_TYPE tags, setDateContent builds date views plus time-slot tags, and setPriceContent
 * puts a custom-price chip in front of preset ranges. Selection state lives in this view's fields.
 * The inner adapters read it when drawing a chip and change it on click, then call
 * notifyDataChanged to redraw and pass the new selection to the caller's callback. Multi-choice
 * selections are passed as comma-joined keys. reSet clears that state and redraws the tags.
 */
package com.norvino.sopan.ui.home.consultation.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.ixrorel.basic.log.Log
import com.norvino.sopan.R
import com.norvino.sopan.bean.FilterDateItemBean
import com.norvino.sopan.bean.FilterGoodAtItemBean
import com.norvino.sopan.bean.FilterKeyTextItemBean
import com.norvino.sopan.bean.FilterPriceItemBean
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout

// 标签流布局
class FilterFlowItemView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Type codes passed to the setup methods and kept by the adapters; the code picks which
     * selection field is seeded and which drawing branch each chip takes.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class InputType {
        companion object {
            const val PRICE = 0
            const val DATE = 1
            const val KEY = 2
            const val GOOD_AT = 3
            const val CONSULT_TYPE = 4
        }
    }

    private val mInflater = LayoutInflater.from(context)
    /**
     * Single-choice key for KEY sections, compared with each chip's key to decide its highlight.
     */
    private var mSelectKey: String? = null
    private var mConsultType: String? = null
    /**
     * Price bounds as strings, compared with a chip's min/max toString() for highlighting; "-2" in
     * both marks the custom-price chip as chosen.
     */
    private var mMinPrice: String? = null
    private var mMaxPrice: String? = null
    //多选类型
    private var mConsultTypeArray: MutableList<String> = mutableListOf()
    //时间段
    private var mTimeArray: MutableList<String> = mutableListOf()
    //擅长领域
    private var mGoodAtArray: MutableList<String> = mutableListOf()

    // 日期
    private var mDate: String = ""
    /**
     * Filled in the same order as dateContent, so a view's index here is also the index of its
     * bean in dateContent.
     */
    private var mDateViews = ArrayList<ConsultFilterDateView>()

    // 价格输入监听
    private var mMinWatcher: TextWatcher? = null
    /**
     * Kept so each redraw of a price chip can detach the previous watcher before adding a new one,
     * leaving one watcher from this class per field.
     */
    private var mMaxWatcher: TextWatcher? = null

    /**
     * Shared list that every setup method clears and refills before building its adapter;
     * DateTagAdapter's click handler also reads it to check whether all time slots are chosen.
     */
    val mData = arrayListOf<T>()

    init {
        mInflater.inflate(R.layout.item_filter_flow_view, this)
    }

    /**
     * Returns whatever is typed in the field right now, not the stored mMaxPrice.
     */
    fun getMaxPrice(): String {
        return findViewById<AppCompatEditText>(R.id.et_price_max).text.toString()
    }

    fun getMinPrice(): String {
        return findViewById<AppCompatEditText>(R.id.et_price_min).text.toString()
    }

    // 重新设置数据
    fun reSet() {
        // Clears selections only; the price text fields keep their text.
        mSelectKey = ""
        mGoodAtArray.clear()
        mConsultTypeArray.clear()
        mTimeArray.clear()

        mDate = ""
        // Date views sit outside the tag adapter, so they are unselected directly rather than
        // through the redraw.
        for (v in mDateViews) {
            v.select(false)
        }
        //重置价格
        mMaxPrice = ""
        mMinPrice = ""
        // The ?. chain skips the redraw when no adapter has been set yet.
        findViewById<TagFlowLayout>(R.id.flow_content)?.adapter?.notifyDataChanged()
    }

    /**
     * 设置内容
     * lastSelect 缓存数据
     * @param type 类型
     */
    fun setContent(
        content:List<T>,
        lastSelect: String?,
        @InputType type: Int,
        action: (data: String?) -> Unit
    ): FilterFlowItemView<T> {
        //设置数据
        mData.clear()
        // mData must be refilled before the adapter is built, because the adapter is given this
        // list.
        mData += content

        // KEY takes the cached value as-is; the multi-choice types split it on commas, e.g. "3,7"
        // becomes ["3", "7"]. A null or empty cache leaves the existing list in place.
        if (type == InputType.KEY) {
            //单选
            mSelectKey = lastSelect
        } else if (type == InputType.CONSULT_TYPE) {
            //多选
            if (!lastSelect.isNullOrEmpty()) {
                mConsultTypeArray = lastSelect.split(",").toMutableList()
            }
        } else if (type == InputType.GOOD_AT) {
            //多选
            if (!lastSelect.isNullOrEmpty()) {
                mGoodAtArray = lastSelect.split(",").toMutableList()
            }
        }
        val flow = findViewById<TagFlowLayout>(R.id.flow_content)
        // A new adapter is built on every call, so chip views come from the selection fields
        // seeded just above.
        val adapter = ContentTagAdapter(type, action, mData)
        flow.adapter = adapter
        return this
    }

    /**
     * 设置日期和时间段
     * lastSelect 缓存数据
     * @param type 类型
     */
    fun <M> setDateContent(
        dateContent:List<M>?,
        timeContent:List<T>?,
        dateSelect: String?,
        timeSelect: String?,
        @InputType type: Int,
        actionDate: (data: String?) -> Unit,
        actionTime: (data: String?) -> Unit
    ): FilterFlowItemView<T> {
        //设置数据
        mData.clear()
        // A null or empty timeContent leaves mData empty, so the time flow shows no chips.
        if (timeContent != null && timeContent.isNotEmpty()) {
            mData += timeContent
        }

        // The cached time slots and date are only restored for DATE; an empty cache keeps the
        // current values.
        if (type == InputType.DATE) {
            //日期单选
            if (!timeSelect.isNullOrEmpty()) {
                mTimeArray = timeSelect.split(",").toMutableList()
            }
            if (!dateSelect.isNullOrEmpty()) {
                mDate = dateSelect
            }
        }
        val flow = findViewById<TagFlowLayout>(R.id.flow_content)
        val adapter = DateTagAdapter(type, actionTime, mData)
        flow.adapter = adapter

        // With no dates the whole horizontal strip is hidden and no date views are built.
        if (dateContent.isNullOrEmpty()) {
            findViewById<HorizontalScrollView>(R.id.sl_container).visibility = GONE
        } else {
            findViewById<HorizontalScrollView>(R.id.sl_container).visibility = VISIBLE

            // Old views are dropped before rebuilding so repeated calls do not pile up duplicates.
            mDateViews.clear()
            findViewById<LinearLayout>(R.id.ll_container).removeAllViews()
            dateContent.forEach {
                val view = ConsultFilterDateView(context)
                // Every dateContent item is cast to FilterDateItemBean, so the list must hold only
                // that type; mDate is passed so the stored date can show as chosen.
                view.bind(
                    bean = it as FilterDateItemBean,
                    defaultTime = mDate
                ) { _, isSelected ->
                    Log.d("mylog", "点击之前的状态是 --- $isSelected")
                    // When the callback's flag is true, every date is cleared. Otherwise only the
                    // tapped view is selected, which keeps at most one date chosen.
                    if(isSelected) {
                        for(v in mDateViews) {
                            v.select(false)
                        }
                    } else {
                        for(v in mDateViews) {
                            v.select(if(v == view) true else false)
                        }
                    }
                    // Finds the first selected view; its index is looked up in dateContent because
                    // both lists share one order.
                    var selectIndex = -1
                    var changeSelect = false
                    for((i,v) in mDateViews.withIndex()) {
                        if(v.mSelected) {
                            changeSelect = true
                            selectIndex = i
                            break
                        }
                    }

                    if(changeSelect) {
                        if(selectIndex >= 0 && selectIndex < dateContent.size) {
                            val d = dateContent[selectIndex] as FilterDateItemBean
                            // A chosen bean with an empty date leaves mDate at its previous value.
                            if (!d.date.isNullOrEmpty()) {
                                mDate = d.date
                            }
                        }
                    } else {
                        // No view selected means no date filter, reported as an empty string.
                        mDate = ""
                    }

                    actionDate(mDate)
                }
                mDateViews.add(view)
                findViewById<LinearLayout>(R.id.ll_container).addView(view)
            }
        }

        return this
    }

    /**
     * For any type other than PRICE, this only refills mData and sets no adapter.
     */
    fun setPriceContent(
        content:List<T>,
        minPrice:String?,
        maxPrice:String?,
        @InputType type: Int,
        action: (max: String?, min: String?) -> Unit
    ): FilterFlowItemView<T> {
        //设置数据
        mData.clear()
        mData += content

        if (type == InputType.PRICE) {
            // The literal text "null" is treated like a missing value, so a stored bound is not
            // overwritten by it.
            if (!maxPrice.isNullOrEmpty() && maxPrice != "null") {
                mMaxPrice = maxPrice
            }

            if (!minPrice.isNullOrEmpty() && minPrice != "null") {
                mMinPrice = minPrice
            }

            // Adds the custom-price chip at the head of the list; the click handler recognises it
            // by the key "price_" and stores "-2" for both bounds.
            mData.add(0, FilterPriceItemBean(-2, -2, "自定义", "price_") as T)

            val flow = findViewById<TagFlowLayout>(R.id.flow_content)
            val adapter = PriceTagAdapter(mData, action)
            flow.adapter = adapter
        }

        return this
    }

    /**
     * Joins with commas and no trailing separator, e.g. ["1", "3"] gives "1,3"; an empty list
     * gives "".
     */
    private fun rebuildListToString(data:MutableList<String>): String {
        var str = ""
        for (i in 0 until data.size) {
            str += data[i]
            if (i + 1 < data.size) {
                str += ","
            }
        }
        return str
    }

    /** Applies the selected or unselected chip style to the text view. */
    private fun lightText(view: TextView, light: Boolean) {
        if (light) {
            view.setBackgroundResource(R.drawable.shape_color_b582ff_f5efff_r18)
            view.setTextColor(ContextCompat.getColor(context, R.color.color_b582ff))
        } else {
            view.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
            view.setTextColor(ContextCompat.getColor(context, R.color.color_black_40))
        }
    }

    fun setTitle(title: String?): FilterFlowItemView<T> {
        // Null, empty or the text "null" leaves the current title untouched.
        if (!title.isNullOrEmpty() && title != "null") {
            val titleTV = findViewById<AppCompatTextView>(R.id.tv_title)
            titleTV.text = title
        }
        return this
    }

    // 适配器
    inner class ContentTagAdapter(
        private val type: Int,
        private val action: (data: String?) -> Unit,
        list: MutableList<T>
    ) : TagAdapter<T>(list) {

        /**
         * A fresh item view is inflated for every chip on every redraw, so highlight and listeners
         * always reflect the fields at that moment.
         */
        override fun getView(parent: FlowLayout?, position: Int, t: T): View {
            val itemView = mInflater.inflate(R.layout.item_evaluate, null, false)
            val tvText = itemView.findViewById<TextView>(R.id.tv_text)

            when (type) {
                InputType.KEY -> {
                    // 默认选择
                    val bean = t as FilterKeyTextItemBean
                    tvText.text = bean.text
                    // A chip is lit only when its key equals mSelectKey exactly.
                    lightText(tvText, mSelectKey == bean.key)

                    // 设置点击事件
                    tvText.setOnClickListener {
                        // A null or empty key is stored as "", so tapping such a chip replaces the
                        // previous choice.
                        mSelectKey = if (bean.key.isNullOrEmpty()) "" else bean.key
                        // 更新
                        notifyDataChanged()
                        action(mSelectKey)
                    }
                }
                InputType.GOOD_AT -> {
                    //擅长领域
                    val bean = t as FilterGoodAtItemBean
                    tvText.text = bean.text

                    // A chip without a key stands for the entry stored as "-1" in the selection
                    // list.
                    if(bean.key.isNullOrEmpty()) {
                        lightText(tvText, mGoodAtArray.contains("-1"))
                    } else {
                        lightText(tvText, mGoodAtArray.contains(bean.key!!))
                    }

                    tvText.setOnClickListener {
                        // Tapping the keyless chip while it is off clears every other choice and
                        // keeps only "-1". Tapping a keyed chip toggles just that key and leaves
                        // "-1" alone. Example: ["2","5"] becomes ["-1"], and a later tap on "3"
                        // gives ["-1","3"].
                        if(bean.key.isNullOrEmpty()) {
                            if(mGoodAtArray.contains("-1")) {
                                mGoodAtArray.remove("-1")
                            } else {
                                mGoodAtArray.clear()
                                mGoodAtArray.add("-1")
                            }
                        } else {
                            if(mGoodAtArray.contains(bean.key)) {
                                mGoodAtArray.remove(bean.key!!)
                            } else {
                                mGoodAtArray.add(bean.key!!)
                            }
                        }
                        //刷新
                        notifyDataChanged()

                        action(rebuildListToString(mGoodAtArray))
                    }
                }
                InputType.CONSULT_TYPE -> {
                    // 默认选择
                    //咨询偏好
                    val bean = t as FilterGoodAtItemBean
                    tvText.text = bean.text

                    if(bean.key.isNullOrEmpty()) {
                        lightText(tvText, mConsultTypeArray.contains("-1"))
                    } else {
                        lightText(tvText, mConsultTypeArray.contains(bean.key!!))
                    }

                    tvText.setOnClickListener {

                        // Unlike GOOD_AT, the keyless chip here toggles "-1" without clearing the
                        // other choices.
                        if(bean.key.isNullOrEmpty()) {
                            if(mConsultTypeArray.contains("-1")) {
                                mConsultTypeArray.remove("-1")
                            } else {
                                mConsultTypeArray.add("-1")
                            }
                        } else {
                            if(mConsultTypeArray.contains(bean.key)) {
                                mConsultTypeArray.remove(bean.key!!)
                            } else {
                                mConsultTypeArray.add(bean.key!!)
                            }
                        }

                        notifyDataChanged()
                        action(rebuildListToString(mConsultTypeArray))
                    }
                }

            }

            return itemView
        }
    }

    // 日期适配器
    inner class DateTagAdapter(
        private val type: Int,
        private val action: (data: String?) -> Unit,
        list: MutableList<T>
    ) : TagAdapter<T>(list) {

        override fun getView(parent: FlowLayout?, position: Int, t: T): View {
            val itemView = mInflater.inflate(R.layout.item_evaluate, null, false)
            val tvText = itemView.findViewById<TextView>(R.id.tv_text)

            // Only DATE sections get a label and click handler; any other type returns a blank
            // chip.
            if(type == InputType.DATE) {
                val bean = t as FilterKeyTextItemBean
                tvText.text = bean.text
                lightText(tvText, mTimeArray.contains(bean.key))

                tvText.setOnClickListener {
                    // A chip without a key changes nothing, but the list is still redrawn and
                    // reported below.
                    if (!bean.key.isNullOrEmpty()) {
                        // Key "4" is exclusive: selecting it drops every other slot, and tapping
                        // it again leaves nothing selected.
                        if (bean.key == "4") {
                            if (mTimeArray.contains(bean.key)) {
                                mTimeArray.remove(bean.key!!)
                                lightText(tvText, false)
                            } else {
                                mTimeArray.clear()
                                mTimeArray.add(bean.key!!)
                                lightText(tvText, true)
                            }
                        } else {
                            if (mTimeArray.contains(bean.key)) {
                                //已包含，去除
                                mTimeArray.remove(bean.key!!)
                                lightText(tvText, false)
                            } else {
                                // Choosing an ordinary slot first removes the exclusive "4".
                                if (mTimeArray.contains("4")) {
                                    mTimeArray.remove("4")
                                }
                                mTimeArray.add(bean.key!!)
                                lightText(tvText, !mTimeArray.contains(bean.key))

                                // If every keyed slot other than "4" is now chosen, the selection
                                // collapses to ["4"]. Example: with slots 1, 2, 3 and 4 and
                                // ["1","2"] chosen, tapping 3 gives ["1","2","3"], which becomes
                                // ["4"]. Each mData item is cast to FilterKeyTextItemBean here.
                                var isSelect = true
                                for(d in mData) {
                                    val item = d as FilterKeyTextItemBean
                                    if (item.key.isNullOrEmpty() || item.key == "4") {
                                        continue
                                    }
                                    if (!mTimeArray.contains(item.key)) {
                                        isSelect = false
                                        break
                                    }
                                }

                                if (isSelect) {
                                    mTimeArray.clear()
                                    mTimeArray.add("4")
                                }
                            }
                        }
                    }
                    // 刷新界面
                    notifyDataChanged()
                    // notifyDataChanged redraws every chip from mTimeArray, so the direct
                    // lightText calls above are replaced by the redraw.
                    action(rebuildListToString(mTimeArray))
                }
            }

            return itemView
        }
    }

    // 适配器
    inner class PriceTagAdapter(
        list: MutableList<T>,
        private val action: (max: String?, min: String?) -> Unit
    ) : TagAdapter<T>(list) {

        override fun getView(parent: FlowLayout?, position: Int, t: T): View {
            val itemView = mInflater.inflate(R.layout.item_evaluate, null, false)
            val tvText = itemView.findViewById<TextView>(R.id.tv_text)
            // 默认选择
            val bean = t as FilterPriceItemBean
            tvText.text = bean.text

            val maxPrice = bean.max
            val minPrice = bean.min

            // Lit only when both bounds exist and their string forms equal the stored bounds.
            lightText(tvText, maxPrice != null && minPrice != null &&
                    mMaxPrice == maxPrice.toString() && mMinPrice == minPrice.toString())

            // The watchers are reinstalled on every chip draw. The min watcher reports the stored
            // max with the typed min. The max watcher reports the typed max with the stored min.
            // Typing never writes back into mMinPrice or mMaxPrice.
            val etMin = findViewById<AppCompatEditText>(R.id.et_price_min)
            mMinWatcher?.let { etMin.removeTextChangedListener(it) }
            val minWatcher = object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    action(mMaxPrice, s?.toString())
                }
            }
            mMinWatcher = minWatcher
            etMin.addTextChangedListener(minWatcher)

            val etMax = findViewById<AppCompatEditText>(R.id.et_price_max)
            mMaxWatcher?.let { etMax.removeTextChangedListener(it) }
            val maxWatcher = object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    action(s?.toString(), mMinPrice)
                }
            }
            mMaxWatcher = maxWatcher
            etMax.addTextChangedListener(maxWatcher)

            // The custom chip shows the input row, stores "-2" for both bounds and empties both
            // fields. setText also runs the watchers, so the callback fires once per field before
            // the final call below.
            tvText.setOnClickListener {
                if(!bean.key.isNullOrEmpty() && bean.key == "price_") {
                    findViewById<LinearLayout>(R.id.ll_price).visibility = View.VISIBLE
                    mMaxPrice = "-2"
                    mMinPrice = "-2"
                    findViewById<AppCompatEditText>(R.id.et_price_min).setText("")
                    findViewById<AppCompatEditText>(R.id.et_price_max).setText("")
                } else {
                    // A preset chip hides the input row and takes its bounds from the bean; a
                    // missing bound becomes null.
                    findViewById<LinearLayout>(R.id.ll_price).visibility = View.GONE
                    mMaxPrice = bean.max?.toString()
                    mMinPrice = bean.min?.toString()
                }

                notifyDataChanged()
                action(mMaxPrice, mMinPrice)
            }

            return itemView
        }
    }
}
