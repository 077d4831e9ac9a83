/*
 * Builds an empty-state column by inflating widget_my_psy_empty into itself and wiring an
 * auto-playing horizontal banner with a custom dot indicator. All child views are looked up once
 * in initView during construction. setData later feeds banner items to the lazily created adapter.
 * setClickBack stores the callback that a tap on the message text forwards with the argument 0.
 * The click handler reads listener only at tap time, so setClickBack may be called at any point
 * after construction.
 */
package com.norvino.sopan.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.util.setVisibility
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.norvino.sopan.R
import com.norvino.sopan.adapter.BannerAdapter
import com.norvino.sopan.bean.BannerSchoolBean
import com.norvino.sopan.listener.OnClickBack
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView

// 测评列表空数据视图，带运营位轮播
class EmptyMyPsychologListWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Null until setClickBack is called, so taps on the message before then do nothing.
     */
    private var listener: OnClickBack? = null

    /**
     * First accessed by the adapter assignment in initView, so one instance backs the banner for
     * the whole life of this view.
     */
    private val bannerAdapter: BannerAdapter by lazy {
        BannerAdapter(
            context,
            96,
            "测评空数据运营位"
        )
    }

    private var imageView: ImageView? = null
    private var msgTv: TextView? = null
    private var tvTips: TextView? = null
    private var banner: Banner? = null

    /**
     * Everything runs in the constructor, so banner is already non-null whenever setData can be
     * called.
     */
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        initView(context)
    }

    fun setClickBack(listener1: OnClickBack) {
        listener = listener1
    }

    /**
     * The list goes to the banner's visibility helper as is, but the adapter only receives
     * non-empty lists, so a null or empty list leaves the previous items in the adapter.
     */
    fun setData(data: List<BannerSchoolBean>?) {
        banner!!.setVisibility(data)
        if (!data.isNullOrEmpty()) bannerAdapter.setData(true, data);
    }

    private fun initView(context: Context) {
        // Passing this as root attaches the layout's children directly to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.widget_my_psy_empty, this)
        imageView = findViewById(R.id.iv_empty)
        msgTv = findViewById(R.id.tv_msg)
        tvTips = findViewById(com.zendemex.base.R.id.tv_tips)
        banner = findViewById(R.id.banner)

        // The indicator sits at the bottom, centred horizontally, with a 20dp bottom margin
        // converted to pixels.
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addRule(RelativeLayout.CENTER_HORIZONTAL);
            bottomMargin = SmartUtil.dp2px(20F)
        }
        // The selected dot has radius 3 against 2 for the others, so the current page shows as a
        // larger white dot among gray ones.
        val indicatorView = IndicatorView(context)
            .setIndicatorRatio(1F)
            .setIndicatorRadius(2F)
            .setIndicatorSelectedRatio(1F)
            .setIndicatorSelectedRadius(3F)
            .setIndicatorStyle(0)
            .setIndicatorColor(Color.GRAY)
            .setIndicatorSelectorColor(Color.WHITE)
            .setIndicatorSpacing(4F)
            .setParams(layoutParams);
        indicatorView.setPadding(SmartUtil.dp2px(4F), SmartUtil.dp2px(2F), SmartUtil.dp2px(4F), SmartUtil.dp2px(2F))
        indicatorView.background = resources?.getDrawable(R.drawable.shape_black20_6)

        // Pages turn on their own every 3000 ms, and each slide animates over 800 ms.
        banner!!.apply {
            setIndicator(indicatorView)
            setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
            setAutoPlay(true)
            setAutoTurningTime(3000)
            setPagerScrollDuration(800)
            adapter = bannerAdapter
        }

        msgTv!!.setOnClickListener { listener?.onClickBack(0) }
    }

}
