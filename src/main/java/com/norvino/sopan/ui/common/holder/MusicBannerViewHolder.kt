/*
 * Binds a card whose JSON item is a list of card items to an auto-scrolling horizontal banner.
 * bindData parses the list and hides the row when it is empty. It then sizes the banner from the
 * card height and attaches a fresh adapter and a bottom-centered dot indicator on every bind.
 * Parse or setup errors are logged and leave the view as it was.
 */
package com.norvino.sopan.ui.common.holder

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager2.widget.ViewPager2
import app.common.Logger
import app.util.JsonUtil
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.norvino.sopan.R
import com.norvino.sopan.bean.CommonCardItemBean
import com.norvino.sopan.ui.common.adapter.CommonBannerAdapter
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean

class MusicBannerViewHolder(itemView: View, context: Context): BaseRecycleViewHolder(itemView, context) {

    /**
     * Found once in the constructor; the !! and the cast make construction fail if the id is
     * absent or the view is not a Banner.
     */
    private val bannerView: Banner = findView(R.id.bannerView)!! as Banner

    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            val type = object : TypeToken<List<CommonCardItemBean>>() {}.type
            val cardItems: List<CommonCardItemBean>? = JsonUtil.fromJson(cardBean.item, type)
            if (cardItems.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            }
            itemView.visibility = View.VISIBLE
            // A height of 0 means unset and falls back to 126; the same value goes to the adapter
            // and, converted from dp, to the banner's height.
            val bannerHeight = if (cardBean.height == 0) 126 else cardBean.height
            val bannerAdapter: BaseRecycleAdapter<CommonCardItemBean> = CommonBannerAdapter(mContext, bannerHeight)
            bannerAdapter.setData(cardItems)

            val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            // Places the indicator centered at the bottom of the banner, 20 dp above its lower
            // edge.
            layoutParams.bottomMargin = SmartUtil.dp2px(20f)
            // 创建一个指示器
            val indicator = IndicatorView(mContext)
                    .setIndicatorRatio(1f)
                    .setIndicatorRadius(2f)
                    .setIndicatorSelectedRatio(1f)
                    .setIndicatorSelectedRadius(3f)
                    .setIndicatorStyle(0)
                    .setIndicatorColor(Color.GRAY)
                    .setIndicatorSelectorColor(Color.WHITE)
                    .setIndicatorSpacing(4f)
                    .setParams(layoutParams)
            indicator.setPadding(SmartUtil.dp2px(4f), SmartUtil.dp2px(2f), SmartUtil.dp2px(4f), SmartUtil.dp2px(2f))
            indicator.background = ResourcesCompat.getDrawable(mContext.resources!!, R.drawable.shape_black20_6, null)
            // Example: 126 dp on a screen with density 3 gives 378 px.
            bannerView.layoutParams.height = SmartUtil.dp2px(bannerHeight.toFloat())
            // Pages turn every 3000 ms, with an 800 ms slide animation between them.
            bannerView.setIndicator(indicator)
                    .setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
                    .setAutoPlay(true)
                    .setAutoTurningTime(3000)
                    .setPagerScrollDuration(800)
                    .setAdapter(bannerAdapter)
        } catch (e: Exception) {
            Logger.e("mylog", "music banner 解析失败 $e")
        }
    }

}
