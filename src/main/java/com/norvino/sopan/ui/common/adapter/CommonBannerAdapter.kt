/*
 * Binds banner rows: each row gets a full-width image with a fixed height and shows its item's
 * first cover. Tapping a row reports a BannerClick analytics event and opens the item's scheme
 * through SchemeRouter. Rows without a cover get no image and no click handling.
 */
package com.norvino.sopan.ui.common.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.norvino.sopan.R
import com.norvino.sopan.bean.CommonCardItemBean
import com.norvino.sopan.bean.CoversBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

import app.util.ActivityManager
import app.util.AnalyticsHelper
import app.util.SchemeRouter

/**
 * height is in dp and is converted to pixels on every bind; every row uses the same height.
 */
class CommonBannerAdapter(val context: Context, val height: Int) : BaseRecycleAdapter<CommonCardItemBean>(context, true) {
    override fun getLayoutId() = R.layout.item_image_banner

    override fun convert(holder: BaseRecycleViewHolder, mData: CommonCardItemBean, position: Int) {

        val ivCover = holder.getView<SimpleDraweeView>(R.id.sdvImageView)
        //banner 高度由构造参数指定（dp）
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SmartUtil.dp2px(height.toFloat()))
        params.gravity = (Gravity.CENTER)
        ivCover.layoutParams = params

        val coverImg = mData.cover
        if (!coverImg.isNullOrEmpty()) {
            // Only the first cover is shown, and that element is cast to CoversBean.
            ivCover.setImageURI((mData.cover[0] as CoversBean).image)

            // 仅在有封面时响应点击
            holder.getRootView().setOnClickListener {
                // The event is sent only when a title exists, but the scheme is still opened
                // without one.
                if (!mData.title.isNullOrEmpty()) {
                    val data = hashMapOf<String, Any?>()
                    data["banner_name"] = mData.title
                    data["banner_location"] = "音乐"
                    data["current_page"] = ActivityManager.getInstance().topActivity?.localClassName
                    // Position is reported one-based, so position 0 becomes 顺位1.
                    data["by_location"] = "顺位${position + 1}"
                    AnalyticsHelper.reportEventMap("BannerClick", data)
                }
                mData.scheme?.let {
                    // The literal string "null" is treated as no scheme.
                    if (it.isNotEmpty() && it != "null") {
                        SchemeRouter.getInstance().openScheme(context, it)
                    }
                }
            }
        } else {
            // Clears the image and the listener so this holder keeps nothing from an earlier bind.
            ivCover.setImageURI(null as String?)
            holder.getRootView().setOnClickListener(null)
        }
    }
}
