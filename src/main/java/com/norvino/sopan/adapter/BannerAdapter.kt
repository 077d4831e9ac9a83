/*
 * Binds banner beans to image cells in a list, sizing each image to the fixed dp height given at
 * construction. When a bean has a cover, its image is loaded and a click listener is set; on
 * click, the listener sends one or two analytics events tagged with the type label and item
 * position, then opens the bean's scheme if it is non-empty. Beans without a cover get a cleared
 * image and no click handling.
 */
package com.norvino.sopan.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import app.util.AnalyticsHelper
import app.util.ActivityManager
import app.util.ImageLoader
import app.util.SchemeRouter
import com.ixrorel.basic.utils.UIUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.bean.BannerSchoolBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import java.util.HashMap

open class BannerAdapter(
    private val mContext: Context,
    private val height: Int,
    private val type: String
) : BaseRecycleAdapter<BannerSchoolBean>(mContext, true) {

    /**
     * Runs on every bind, so layout params are rebuilt each time and the dp height is converted to
     * pixels for this context.
     */
    override fun convert(holder: BaseRecycleViewHolder, bean: BannerSchoolBean, position: Int) {
        val sdvImageView = holder.getView(R.id.sdvImageView) as SimpleDraweeView
        val layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        UIUtils.dp2px(mContext, height)
    )
        layoutParams.gravity = Gravity.CENTER
        sdvImageView.layoutParams = layoutParams
        // A null or empty cover falls through to the else branch.
        if (!bean.covers.isNullOrEmpty()) {
            ImageLoader.showBannerImage(sdvImageView, bean.covers, R.color.default_image)
            holder.itemView.setOnClickListener {
                val eventParam = HashMap<String,Any>()
                eventParam.put("business",type)
                eventParam.put("position",position)
                // A null title is sent as an empty string, so this event fires on every click.
                eventParam.put("focusmap_title",bean.title?:"")
                AnalyticsHelper.trackEvent(mContext, "jdt",eventParam)

                // The second event is sent only when the title has text.
                if (!bean.title.isNullOrEmpty()){
                    val eventMap = HashMap<String, Any>()
                    eventMap["banner_name"] = bean.title
                    eventMap["banner_location"] = type
                    eventMap["current_page"] = ActivityManager.getInstance().topActivity?.localClassName ?: ""
                    // The position is zero-based, so adding one gives a one-based rank; position 0
                    // gives the suffix 1.
                    eventMap["by_location"] = "顺位${position + 1}"
                    AnalyticsHelper.trackEvent(mContext, "BannerClick", eventMap)
                }

                // Routes through the base adapter's context
                if (bean.scheme.isNotEmpty()) SchemeRouter.getInstance().openScheme(context, bean.scheme)
            }
        } else {
            // Holders are reused, so clearing the image and the listener stops a coverless item
            // from showing or acting like a previously bound banner.
            sdvImageView.setImageURI(null as String?)
            holder.itemView.setOnClickListener(null)
            holder.itemView.isClickable = false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_image_banner
    }

    /**
     * These labels are meant for the type argument and appear as the business and location value
     * in both events.
     */
    companion object {
        const val HOME = "首页"
        const val CONSULT_HOME = "咨询首页"
        const val TEST_HOME = "测评首页"
        const val TEST_HOME_MIDDLE = "测评首页-中间运营位"
        const val COURSE_HOME = "课程首页"
        const val LESSON_BOTTOM = "课节-底部运营位"
        const val TEST_EMPTY = "测评空数据运营位"
        const val MUSIC_HOME = "音乐首页"
        const val SEARCH = "搜索运营位"
        const val HOME_NEWCOMER = "首页-新人活动"

    }
}
