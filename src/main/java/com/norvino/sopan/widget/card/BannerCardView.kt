/*
 * Builds a horizontal, auto-playing banner card from a card bean whose item field holds a JSON
 * list of card items. bindData parses that list, hides the card when it is missing or empty, and
 * otherwise wires an adapter, a dot indicator and timing settings into the layout's bannerView.
 * The caller gets this view when it is ready to show, or null when there is no data or an
 * exception is logged.
 */
package com.norvino.sopan.widget.card

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.Logger
import app.util.JsonUtil
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.norvino.sopan.R
import com.norvino.sopan.bean.CommonCardItemBean
import com.norvino.sopan.ui.common.adapter.CommonBannerAdapter
import com.norvino.sopan.widget.AbsLinearLayout
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.bean.CommonCardBean
import kotlinx.android.synthetic.main.app_item_music_banner.view.*
import java.lang.reflect.Type

/**
 * 音乐 Banner 卡片
 */
class BannerCardView : AbsLinearLayout {
    constructor(context: Context) : super(context)

    override fun getLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.app_item_music_banner, this, false)!!
    }

    override fun initView(view: View?) {}
    fun bindData(cardBean: CommonCardBean<Any>): BannerCardView? {
        try {
            // The TypeToken subclass keeps the element type, so the parsed list holds
            // CommonCardItemBean objects.
            val type: Type = BannerCardItemListType().type
            val items: List<CommonCardItemBean>? = JsonUtil.fromJson<List<CommonCardItemBean>>(cardBean.getItem(), type)
            // A null result here tells the caller there is nothing to show, while item_view is
            // also hidden.
            if (items == null || items.isEmpty()) {
                item_view.setVisibility(View.GONE)
                return null
            } else {
                item_view.setVisibility(View.VISIBLE)
            }
            // 未配置高度时默认 126dp
            val height = if (cardBean.getHeight() == 0) 126 else cardBean.getHeight()
            // The adapter gets the height in dp, and the banner's own height is set from the same
            // value in pixels further down. For example, a height of 0 becomes 126 dp in both
            // places.
            val adapter: BaseRecycleAdapter<CommonCardItemBean> = CommonBannerAdapter(context, height)
            adapter.setData(items)
            val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // Anchors the indicator at the bottom centre, 20 dp above the bottom edge.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            params.bottomMargin = SmartUtil.dp2px(20f)
            // The dots have radius 2 when unselected and 3 when selected, are gray and white, and
            // sit 4 apart on the padded drawable set below.
            val indicatorView: IndicatorView = IndicatorView(this.context)
                .setIndicatorRatio(1f)
                .setIndicatorRadius(2f)
                .setIndicatorSelectedRatio(1f)
                .setIndicatorSelectedRadius(3f)
                .setIndicatorStyle(0)
                .setIndicatorColor(Color.GRAY)
                .setIndicatorSelectorColor(Color.WHITE)
                .setIndicatorSpacing(4f)
                .setParams(params)
            indicatorView.setPadding(
                SmartUtil.dp2px(4f),
                SmartUtil.dp2px(2f),
                SmartUtil.dp2px(4f),
                SmartUtil.dp2px(2f)
            )
            indicatorView.setBackground(
                ResourcesCompat.getDrawable(
                    context.resources!!, R.drawable.shape_black20_6, null
                )
            )
            bannerView.getLayoutParams().height = SmartUtil.dp2px(height.toFloat())
            bannerView.setIndicator(indicatorView)
            bannerView.setOrientation(RecyclerView.HORIZONTAL)
            // Pages advance on their own every 3000 ms, and each scroll animates over 800 ms.
            bannerView.setAutoPlay(true)
            bannerView.setAutoTurningTime(3000)
            bannerView.setPagerScrollDuration(800)
            bannerView.setAdapter(adapter)
            return this
        } catch (e: Exception) {
            // Any exception from parsing or view setup ends here and becomes a null result instead
            // of propagating.
            Logger.e("mylog", "music banner 解析失败 $e")
            return null
        }
    }
}
