/*
 * Runs a four-part filter bar on the consultant list: an overall-sort part that opens a popup, a
 * person part, a price part that flips between two states, and a more-filters part. Every click
 * handler and setRecFilter goes through setViewColor, which highlights one part by index (0
 * overall, 1 person, 2 price, 3 filter), greys the other three and updates the selection flags.
 * The host must call setFragment, which creates the ConsultFilterPopup, before the overall-sort
 * click can do anything; setSortListeners connects the price and filter clicks to the caller's
 * callbacks. Child views are found once and then kept in a cache keyed by id.
 */
package com.norvino.sopan.ui.home.consultation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.norvino.sopan.R
import com.norvino.sopan.bean.ConsultantFilterBean
import com.norvino.sopan.ui.home.consultation.list.ConsultantListFragment
import app.util.ClickProxy
import consult.filter.ConsultFilterPopup

/**
 * Inflates item_consultant_top_filter into itself, so every id read below must exist in that
 * layout.
 */
class ConsultantTopFilterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Price direction: -1 until the price part is first clicked, then it alternates 1, 0, 1 and so
     * on with each click; the icon in setViewColor(2) and the value passed to the price callback
     * both come from it.
     */
    private var priceSortState = -1
    /**
     * Created once by initSort and null until setFragment is called; while it is null, the
     * overall-sort click and the clearSelectValue calls do nothing.
     */
    private var sortCallback: ConsultFilterPopup? = null
    /**
     * Supplies sortType for the popup; it can be set directly or through setFilterBean.
     */
    var mFilterBean: ConsultantFilterBean? = null
    // 综合排序是否已选择
    private var isAllSortSelected = false
    /**
     * Only applySelectedState reads this flag, and there it outranks the other two.
     */
    private var isFilterSelected = false
    private var isPriceSortSelected = false
    private var fragment: ConsultantListFragment? = null
    private var viewCache: HashMap<Int, View?>? = null;
    init {
        LayoutInflater.from(context).inflate(R.layout.item_consultant_top_filter, this)
        // 排序点击
        (findViewCached<View>(R.id.ll_sort_all) as LinearLayout).setOnClickListener {
            val filterBean = mFilterBean
            // The click is ignored without a bean or with an empty sortType, because the popup
            // would have no options to show.
            if (filterBean == null || filterBean.sortType.isNullOrEmpty()) return@setOnClickListener
            if (sortCallback != null) {
                sortCallback!!.showTopDialog(filterBean.sortType)
            }
        }
    }

    // 动态切换选中状态
    private fun applySelectedState() {
        // Each later check overwrites index, so filter outranks price and price outranks overall;
        // for example, overall and price both true gives 2. Person (1) is never chosen here, and
        // when no flag is set nothing is repainted.
        var index = if (isAllSortSelected) 0 else -1
        if (isPriceSortSelected) index = 2
        if (isFilterSelected) index = 3
        if (index == -1) return
        setViewColor(index)
    }

    // 设置筛选数据
    fun setFilterBean(bean: ConsultantFilterBean?) {
        mFilterBean = bean
    }

    /**
     * The fragment must already be attached to an activity, because initSort calls requireActivity
     * on it; calling this a second time keeps the first popup.
     */
    fun setFragment(fragment: ConsultantListFragment) {
        this.fragment = fragment
        initSort()
    }

    // 选中综合排序并把筛选项交给列表
    fun setRecFilter(isFinish: Boolean, key: String, nextName: String?) {
        // Highlights the overall part first; unlike the other indexes, this does not clear the
        // popup's selected value, so the option just chosen stays marked.
        setViewColor(0)
        // Only a real name replaces the label; an empty string, null or the literal text "null"
        // keep the current label, but the fragment is still told about the filter below.
        if (!nextName.isNullOrEmpty() && nextName != "null") {
            (findViewCached<View>(R.id.tv_sort_all) as androidx.appcompat.widget.AppCompatTextView).text = nextName
        }

        // Nothing is forwarded if setFragment was never called.
        fragment?.applyRecFilter(isFinish, key, nextName)
    }

    // 修改 UI 颜色
    fun setViewColor(index: Int) {
        // An index outside 0 to 3 changes nothing. Each branch sets the colour and icon of all
        // four parts, so the bar's look depends only on the last index and priceSortState; the
        // overall label text, however, is reset only by branches 1 to 3.
        when (index) {
            // 排序
            0 -> {
                isAllSortSelected = true
                isPriceSortSelected = false
                (findViewCached<View>(R.id.tv_sort_all) as androidx.appcompat.widget.AppCompatTextView).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.color_b582ff
                    )
                )
                (findViewCached<View>(R.id.iv_sort_all) as androidx.appcompat.widget.AppCompatImageView).setImageResource(R.drawable.arr_down_yellow)
                (findViewCached<View>(R.id.tv_sort_person) as androidx.appcompat.widget.AppCompatTextView).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.black99
                    )
                )
                (findViewCached<View>(R.id.iv_sort_person) as androidx.appcompat.widget.AppCompatImageView).setImageResource(R.drawable.arr_down_gray)
                (findViewCached<View>(R.id.tv_sort_price) as androidx.appcompat.widget.AppCompatTextView).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.black99
                    )
                )
                (findViewCached<View>(R.id.iv_sort_price) as androidx.appcompat.widget.AppCompatImageView).setImageResource(R.drawable.iv_price_null)
                (findViewCached<View>(R.id.tv_sort_filter) as androidx.appcompat.widget.AppCompatTextView).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.black99
                    )
                )
                (findViewCached<View>(R.id.iv_sort_filter) as androidx.appcompat.widget.AppCompatImageView).setImageResource(R.drawable.icon_select_gray)
            }
            // 人脉
            1 -> {
                // Selecting person clears both flags, so applySelectedState cannot bring this
                // state back.
                isAllSortSelected = false
                isPriceSortSelected = false

                (findViewCached<View>(R.id.tv_sort_person) as androidx.appcompat.widget.AppCompatTextView).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.color_b582ff
                    )
                )
                (findViewCached<View>(R.id.iv_sort_person) as androidx.appcompat.widget.AppCompatImageView).setImageResource(R.drawable.arr_down_yellow)
                (findViewCached<View>(R.id.tv_sort_all) as androidx.appcompat.widget.AppCompatTextView).text = "综合排序"
                (findViewCached<View>(R.id.tv_sort_all) as androidx.appcompat.widget.AppCompatTextView).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.black99
                    )
                )
                (findViewCached<View>(R.id.iv_sort_all) as androidx.appcompat.widget.AppCompatImageView).setImageResource(R.drawable.arr_down_gray)

                (findViewCached<View>(R.id.tv_sort_price) as androidx.appcompat.widget.AppCompatTextView).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.black99
                    )
                )
                (findViewCached<View>(R.id.iv_sort_price) as androidx.appcompat.widget.AppCompatImageView).setImageResource(R.drawable.iv_price_null)

                (findViewCached<View>(R.id.iv_sort_filter) as androidx.appcompat.widget.AppCompatImageView).setImageResource(R.drawable.icon_select_gray)
                (findViewCached<View>(R.id.tv_sort_filter) as androidx.appcompat.widget.AppCompatTextView).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.black99
                    )
                )

                // Leaving overall sort drops the popup's remembered option, which matches the
                // overall label being reset to its default text above.
                if (sortCallback != null) {
                    sortCallback?.clearSelectValue()
                }
            }
            // 价格
            2 -> {
                isPriceSortSelected = true
                isAllSortSelected = false
                (findViewCached<View>(R.id.tv_sort_price) as androidx.appcompat.widget.AppCompatTextView).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.color_b582ff
                    )
                )
                // State -1 (never clicked) and state 1 share the first icon, and state 0 shows the
                // other; after one click the state is 1, and after two clicks it is 0.
                if (priceSortState == -1 || priceSortState == 1) {
                    (findViewCached<View>(R.id.iv_sort_price) as androidx.appcompat.widget.AppCompatImageView).setImageResource(R.drawable.iv_price_shang)
                } else {
                    (findViewCached<View>(R.id.iv_sort_price) as androidx.appcompat.widget.AppCompatImageView).setImageResource(R.drawable.iv_price_xia)
                }
                (findViewCached<View>(R.id.tv_sort_person) as androidx.appcompat.widget.AppCompatTextView).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.black99
                    )
                )
                (findViewCached<View>(R.id.iv_sort_person) as androidx.appcompat.widget.AppCompatImageView).setImageResource(R.drawable.arr_down_gray)
                (findViewCached<View>(R.id.tv_sort_all) as androidx.appcompat.widget.AppCompatTextView).text = "综合排序"
                (findViewCached<View>(R.id.tv_sort_all) as androidx.appcompat.widget.AppCompatTextView).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.black99
                    )
                )
                (findViewCached<View>(R.id.iv_sort_all) as androidx.appcompat.widget.AppCompatImageView).setImageResource(R.drawable.arr_down_gray)
                (findViewCached<View>(R.id.iv_sort_filter) as androidx.appcompat.widget.AppCompatImageView).setImageResource(R.drawable.icon_select_gray)
                (findViewCached<View>(R.id.tv_sort_filter) as androidx.appcompat.widget.AppCompatTextView).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.black99
                    )
                )
                if (sortCallback != null) {
                    sortCallback?.clearSelectValue()
                }
            }
            // 筛选
            3 -> {
                // Clears both flags like the person branch; the highlight set here is not recorded
                // in isFilterSelected.
                isAllSortSelected = false
                isPriceSortSelected = false
                (findViewCached<View>(R.id.tv_sort_person) as androidx.appcompat.widget.AppCompatTextView).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.black99
                    )
                )
                (findViewCached<View>(R.id.iv_sort_person) as androidx.appcompat.widget.AppCompatImageView).setImageResource(R.drawable.arr_down_gray)
                (findViewCached<View>(R.id.tv_sort_all) as androidx.appcompat.widget.AppCompatTextView).text = "综合排序"
                (findViewCached<View>(R.id.tv_sort_all) as androidx.appcompat.widget.AppCompatTextView).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.black99
                    )
                )
                (findViewCached<View>(R.id.iv_sort_all) as androidx.appcompat.widget.AppCompatImageView).setImageResource(R.drawable.arr_down_gray)
                (findViewCached<View>(R.id.tv_sort_price) as androidx.appcompat.widget.AppCompatTextView).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.black99
                    )
                )
                (findViewCached<View>(R.id.iv_sort_price) as androidx.appcompat.widget.AppCompatImageView).setImageResource(R.drawable.iv_price_null)
                (findViewCached<View>(R.id.iv_sort_filter) as androidx.appcompat.widget.AppCompatImageView).setImageResource(R.drawable.icon_select_purple)
                (findViewCached<View>(R.id.tv_sort_filter) as androidx.appcompat.widget.AppCompatTextView).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.color_b582ff
                    )
                )
                if (sortCallback != null) {
                    sortCallback?.clearSelectValue()
                }
            }
        }
    }

    private fun initSort() {
        // Builds at most one popup per view, using the screen width in pixels and the fragment's
        // last selected value at that moment; later changes to that value do not reach the popup
        // through this path.
        if (sortCallback == null) {
            sortCallback = ConsultFilterPopup()
            sortCallback?.initView(fragment!!.requireActivity(), this, this, resources.displayMetrics.widthPixels, fragment!!.getLastSelectedValue())
        }
    }

    /**
     * Returns this so the setup calls can be chained. The person part gets no click listener here.
     */
    fun setSortListeners(action: (Int) -> Unit, filterAction: () -> Unit): ConsultantTopFilterView {
        // 价格排序
        (findViewCached<View>(R.id.ll_sort_price) as LinearLayout).setOnClickListener(ClickProxy(View.OnClickListener {
            // Flip: -1 or 0 becomes 1, and 1 becomes 0, so three clicks send 1, 0, 1 to action.
            // The state is updated before setViewColor(2) so that the icon matches the value
            // passed on.
            priceSortState =
                if (priceSortState == -1 || priceSortState == 0) 1 else 0
            setViewColor(2)
            action(priceSortState)
        }))
        // 更多筛选
        (findViewCached<View>(R.id.ll_sort_filter) as LinearLayout).setOnClickListener {
            // The filter part is highlighted before filterAction runs; this click is not wrapped
            // in ClickProxy, unlike the price click.
            setViewColor(3)
            filterAction()
        }
        return this
    }

    /**
     * The cast to T is unchecked, so a wrong type only fails where the caller uses the result;
     * callers here cast again to concrete widgets, and that cast throws if the id is missing and
     * null comes back.
     */
    fun <T : View?> findViewCached(id: Int): T? {
        // 按 id 缓存已查找到的 View
        if (viewCache == null)
            viewCache = HashMap()
        var view = viewCache!![id]
        // A null lookup is stored too, but it reads back as null, so a missing id is searched
        // again on every call.
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view as T?
    }

    /**
     * After clearing, the next lookups go back to findViewById and refill the cache.
     */
    fun clearViewCache() {
        viewCache?.clear();
    }
}
