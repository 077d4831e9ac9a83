/*
 * Extension helpers for screens: they set up RecyclerViews as vertical, horizontal or grid lists
 * with optional spacing decorations, check text and lists before showing them, format prices,
 * report keyboard show and hide, convert dp and sp values, and configure an auto-playing Banner
 * with a dot indicator. The functions share no state and can be called in any order, except that
 * each RecyclerView helper adds a decoration on every call.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.common.DecimalFormatUtil
import app.common.StringUtils
import app.common.TimeFormatter
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.norvino.sopan.R
import com.norvino.sopan.adapter.BannerAdapter
import com.norvino.sopan.widget.GridSpacesDecoration
import com.norvino.sopan.widget.HorizontalDecoration
import com.norvino.sopan.widget.VerticalDecoration
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.zendemex.base.base.BaseRecycleViewHolder

/**
 * RecyclerView初始化
 */
fun RecyclerView.init2(activity: Activity, mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
    //设置RecyclerView管理器
    layoutManager = LinearLayoutManager(activity)
    adapter = mAdapter
    isNestedScrollingEnabled = false //不开启子控件的嵌套滑动

}
/**
 * Horizontal list setup. A size of 0 adds no decoration; any other size is passed through
 * UIUtils.dp2px first. Each call adds one more decoration, so calling it twice on the same view
 * stacks the spacing.
 */
fun RecyclerView.init3(activity: Activity, mAdapter: RecyclerView.Adapter<BaseRecycleViewHolder>, size:Int=0, isScroll: Boolean = true, lastMarginVisibility: Boolean = true) {
    //设置RecyclerView管理器
    if(size!=0){
        addItemDecoration( HorizontalDecoration(UIUtils.dp2px(context,size),lastMarginVisibility))
    }
    layoutManager = LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false)
    isNestedScrollingEnabled = isScroll //是否开启子控件的嵌套滑动
    adapter = mAdapter
}
/**
 * RecyclerView初始化
 */
fun RecyclerView.init(activity: Activity, mAdapter: RecyclerView.Adapter<BaseRecycleViewHolder>, size:Int=0, isScroll: Boolean = true, lastMarginVisibility: Boolean = true) {
    // A size of 0 skips the VerticalDecoration. Calling init again on the same view adds a second
    // decoration.
    if(size!=0){
        addItemDecoration( VerticalDecoration(UIUtils.dp2px(context,size),lastMarginVisibility))
    }
    //设置RecyclerView管理器
    layoutManager = LinearLayoutManager(activity)
    isNestedScrollingEnabled = isScroll //是否开启子控件的嵌套滑动
    adapter = mAdapter

}

/**
 * Same as init, but this version accepts a plain ViewHolder adapter and does not pass
 * lastMarginVisibility to the decoration.
 */
fun RecyclerView.initPsycList(activity: Activity, mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, size:Int=0, isScroll: Boolean = true) {
    if(size!=0){
        addItemDecoration( VerticalDecoration(UIUtils.dp2px(context,size)))
    }
    //设置RecyclerView管理器
    layoutManager = LinearLayoutManager(activity)
    isNestedScrollingEnabled = isScroll //是否开启子控件的嵌套滑动
    adapter = mAdapter
}

/**
 * RecyclerView初始化 含分割线
 */
fun RecyclerView.init(count: Int, activity: Activity, mAdapter: RecyclerView.Adapter<BaseRecycleViewHolder>, rowSpacing:Int=0, columnSpacing:Int=0) {
    // This decoration is added even when both spacings are 0, and count sets both the decoration's
    // and the GridLayoutManager's span count.
    addItemDecoration(GridSpacesDecoration(count,UIUtils.dp2px(activity,rowSpacing), UIUtils.dp2px(activity,columnSpacing)))
    //设置RecyclerView管理器
    layoutManager = GridLayoutManager(activity, count)
    adapter = mAdapter
}

/**
 * 非空白时执行 action
 */
inline fun String.isnotEmpty(action: () -> Unit): Boolean {
    // Whitespace-only strings such as "  " count as empty, so action is skipped and false is
    // returned; the result tells the caller whether action ran.
    return if (this.isNotBlank()) {
        action()
        true
    } else
        false
}

/**
 * Returns the text exactly as typed, without trimming, so " a " comes back with its spaces. Blank
 * input shows message as a toast and returns null.
 */
fun EditText.checkBlank(context: Context, message: String): String? {
    val string = text.toString()
    if (string.isBlank()) {
        UIToast.show(context, message)
        return null
    }
    return string
}

/**
 *键盘监听
 */
fun FragmentActivity.observeKeyboardChange(onChange: (Boolean) -> Unit) {
    val decorView = window.decorView
    decorView.viewTreeObserver.addOnGlobalLayoutListener(object :
        android.view.ViewTreeObserver.OnGlobalLayoutListener {
        // Zero means no height has been recorded yet. The first layout pass only stores the
        // baseline.
        var lastHeight = 0

        override fun onGlobalLayout() {
            val rect = Rect()
            decorView.getWindowVisibleDisplayFrame(rect)
            val visibleHeight = rect.height()
            if (lastHeight == 0) {
                lastHeight = visibleHeight
                return
            }
            if (lastHeight == visibleHeight) {
                return
            }
            // Changes of 200 px or less leave lastHeight untouched, so small changes are measured
            // against the last accepted height. Example: a baseline of 1800 and a visible height
            // of 1000 give a difference of 800, which reports true and stores 1000.
            if (lastHeight - visibleHeight > 200) { // 弹起
                lastHeight = visibleHeight
                onChange.invoke(true)
            } else if (visibleHeight - lastHeight > 200) { // 落下
                lastHeight = visibleHeight
                onChange.invoke(false)
            }
        }
    })
}


fun toStringPrice(originPrice: Double): String {
    return DecimalFormatUtil.formatDecimal(originPrice)
}

fun TextView.toPrice(originPrice: Double) {
    text = toStringPrice(originPrice)
}

fun TextView.toPrice1(originPrice: Double) {
    // Adds the yuan sign and a space before the formatted value.
    text = "¥ " + toStringPrice(originPrice)
}

fun TextView.setTextStyle(context: Context, isNewTextType: Boolean = true) {
    TimeFormatter.setStyle(context, this, isNewTextType)
}

/**
 * A blank or null content value hides the view. isInVisibility picks INVISIBLE, which keeps the
 * view's space, instead of GONE. When isTitle is true, the text is left unchanged and only the
 * view is shown.
 */
fun View.setVisibility(content: String?, isTitle: Boolean = false, isInVisibility: Boolean = false) {
    if (content.isNullOrBlank()) {
        if (isInVisibility)
            visibility = View.INVISIBLE
        else
            visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        if (this is TextView && !isTitle)
            text = content
    }
}

fun View.setVisibility(list: List<Any>?, isInVisibility: Boolean = false) {
    if (StringUtils.isNotEmpty(list)) {
        visibility = View.VISIBLE
    } else {
        if (isInVisibility)
            visibility = View.INVISIBLE
        else
            visibility = View.GONE
    }
}

/**
 * Uses the system display metrics, not an activity's resources. On a density of 3, 2f.dp gives 6f.
 */
val Float.dp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    )

/**
 * Like dp, but COMPLEX_UNIT_SP also applies the system font scale.
 */
val Float.sp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this,
        Resources.getSystem().displayMetrics
    )


fun Banner.init(context: Context, bannerAdapter: BannerAdapter?, hasBottomBg: Boolean, marginPointBottom: Float = 20f, height: Int = -1) {

    // These bottom-centred RelativeLayout params are attached to the indicator only in the
    // hasBottomBg branch. The other branch builds the same indicator without setParams.
    val p = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    p.addRule(RelativeLayout.CENTER_HORIZONTAL)
    p.bottomMargin = SmartUtil.dp2px(marginPointBottom.toFloat())
    val indicatorView = if (hasBottomBg) {
        IndicatorView(context)
            .setIndicatorRatio(1f)
            .setIndicatorRadius(2f)
            .setIndicatorSelectedRatio(1f)
            .setIndicatorSelectedRadius(3f)
            .setIndicatorStyle(0)  // 选项为圆形和圆角矩形 ，见IndicatorView帮助文档
            .setIndicatorColor(Color.GRAY)
            .setIndicatorSelectorColor(Color.WHITE)
            .setIndicatorSpacing(4f)
            .setParams(p)
    } else
        IndicatorView(context)
            .setIndicatorRatio(1f)
            .setIndicatorRadius(2f)
            .setIndicatorSelectedRatio(1f)
            .setIndicatorSelectedRadius(3f)
            .setIndicatorStyle(0)  // 选项为圆形和圆角矩形 ，见IndicatorView帮助文档
            .setIndicatorColor(Color.GRAY)
            .setIndicatorSelectorColor(Color.WHITE)
            .setIndicatorSpacing(4f)
    indicatorView.setPadding(
        SmartUtil.dp2px(4f), SmartUtil.dp2px(2f),
        SmartUtil.dp2px(4f), SmartUtil.dp2px(2f)
    )
    indicatorView.background = ContextCompat.getDrawable(context, R.drawable.shape_black20_6)
    setIndicator(indicatorView)
    setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
    setAutoPlay(true)
    setAutoTurningTime(3000)
    setPagerScrollDuration(800L)
    setAdapter(bannerAdapter)
    // The default of -1 leaves the banner's layout params untouched. Any other value is treated as
    // dp and converted to pixels.
    if (height != -1) {
        var layoutParams = layoutParams
        if (layoutParams == null) {
            // When the view has no params yet, width defaults to MATCH_PARENT.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SmartUtil.dp2px(height.toFloat())
            )
        } else {
            layoutParams.height = SmartUtil.dp2px(height.toFloat())
        }
        // The params are set again even when they were only changed in place, so that the new
        // height takes effect.
        setLayoutParams(layoutParams)
    }
}
