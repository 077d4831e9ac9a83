/*
 * Binds one list card to a course row with a cover image, title, summary, like and view counts, a
 * badge image, a price with an optional crossed-out price, and a purchase count. As with the
 * consult row, the card's item JSON is parsed into a list and only the first element is used. An
 * empty or missing list hides the row. transNum and parseFloat2Int shorten the counts, and
 * setPrice chooses the price layout from the discount status. Title, like count, view count and
 * price are written only when present, so a reused row can keep those values from an earlier bind.
 */
package com.norvino.sopan.ui.common.holder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.common.DecimalFormatUtil
import app.common.Logger
import app.common.StringUtils
import app.util.ClickProxy
import app.util.DensityUtils
import app.util.ImageUtils
import app.util.JsonUtil
import app.util.setTextStyle
import app.util.toPrice
import app.util.SchemeRouter
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.bean.CourseItemBean
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean

class CourseListViewHolder
constructor(itemView: View, context: Context) : BaseRecycleViewHolder(itemView, context) {

    val context: Context
    private val titleView: AppCompatTextView
    private val subTitleView: AppCompatTextView
    private val imageView: SimpleDraweeView
    private val goodCourseView: SimpleDraweeView
    private val seeNumView: AppCompatTextView
    private val likeNumView: AppCompatTextView
    private val priceView: AppCompatTextView
    private val crossPriceView: AppCompatTextView
    private val buyNumView: AppCompatTextView

    init {
        this.context = context
        titleView = itemView.findViewById(R.id.tv_title)
        subTitleView = itemView.findViewById(R.id.tv_sub_title)
        imageView = itemView.findViewById(R.id.iv_image)
        goodCourseView = itemView.findViewById(R.id.iv_course_good)
        seeNumView = itemView.findViewById(R.id.tv_see_number)
        likeNumView = itemView.findViewById(R.id.tv_like_number)
        priceView = itemView.findViewById(R.id.tv_price)
        crossPriceView = itemView.findViewById(R.id.tv_cross_price)
        buyNumView = itemView.findViewById(R.id.tv_buy_num)
    }

    @SuppressLint("SetTextI18n")
    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            val type = object : TypeToken<List<CourseItemBean>>() {}.type
            val list: List<CourseItemBean>? =
                    JsonUtil.fromJson(cardBean.item, type) as List<CourseItemBean>?
            if (list == null || list.isEmpty()) {
                itemView.visibility = View.GONE
                return
            }
            itemView.visibility = View.VISIBLE
            val bean = list[0]
            val coverList = bean.cover
            if (coverList != null && coverList.isNotEmpty()) {
                // With no cover, the default drawable is shown instead, so a reused row does not
                // keep the old image.
                imageView.controller = ImageUtils.buildController(context, bean.cover[0].image, 158, 79, false)
            } else {
                imageView.setActualImageResource(R.drawable.iv_default_big)
            }
            val title = bean.title
            // There is no else branch here, so an invalid title leaves whatever text the view
            // already had.
            if (!title.isNullOrEmpty() && "null" != title)
                titleView.text = title
            //介绍
            val summary = bean.summary
            if (!summary.isNullOrEmpty() && "null" != summary)
                subTitleView.text = summary
            // This is the exact complement of the check above, so the summary is always either set
            // or cleared.
            if (summary.isNullOrEmpty() || "null" == summary)
                subTitleView.text = ""

            //点赞数
            val likeNum = bean.digCount
            if (likeNum != null)
                likeNumView.text = transNum(likeNum.toLong())

            //浏览量
            val seeNum = bean.watchNums
            if (seeNum != null) {
                // The view count goes through its string form and parseFloat2Int. A value such as
                // 12345.0 becomes 12345, and transNum then turns it into the formatted 1.2345
                // followed by 万.
                seeNumView.text = transNum(parseFloat2Int(seeNum.toString()))
            }

            val price = bean.price
            if (price != null) {
                setPrice(priceView, price.toDouble(), crossPriceView, bean.discountPrice, bean.discountStatus, bean.payType)
            }

            itemView.setOnClickListener(ClickProxy(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val scheme = bean.scheme
                    if (!scheme.isNullOrEmpty() && "null" != scheme) {
                        SchemeRouter.getInstance().openScheme(context, scheme)
                    }
                }
            }))


            //设置左上角和右下角圆角
            val radii: RoundingParams = RoundingParams()
            // Fresco orders these radii top-left, top-right, bottom-right, bottom-left. A new
            // hierarchy is built and assigned on every bind.
            val roundingParams = radii.setCornersRadii(DensityUtils.dpToPx(mContext, 8f).toFloat(), 0f, DensityUtils.dpToPx(mContext, 8f).toFloat(), 0f)
            val actualImageScaleType = GenericDraweeHierarchyBuilder.DEFAULT_ACTUAL_IMAGE_SCALE_TYPE
            val builder: GenericDraweeHierarchyBuilder = GenericDraweeHierarchyBuilder(mContext.resources)
            val hierarchy = builder.build()
            hierarchy.setRoundingParams(roundingParams)
            goodCourseView.hierarchy = hierarchy
            goodCourseView.setActualImageResource(R.drawable.app_course_good_no_cornor)


            // Only the value 1 shows the badge. Null and every other value hide it.
            val goodCourse = bean.isGood
            if (goodCourse != null) {
                if (goodCourse==1) {
                    goodCourseView?.visibility = View.VISIBLE
                } else {
                    goodCourseView?.visibility = View.GONE
                }
            }
            if (goodCourse == null) {
                goodCourseView?.visibility = View.GONE
            }


            // A count of 0 or null hides the view. For example, 12 shows "已购买12".
            val buyNum = bean.sellNum
            if (buyNum != null) {
                if (buyNum == 0)
                    buyNumView.visibility = View.GONE
                else {
                    buyNumView.visibility = View.VISIBLE
                    buyNumView.text = "已购买$buyNum"
                }
            }

            if (buyNum == null) {
                buyNumView.visibility = View.GONE
            }
        } catch (e: Exception) {
            Logger.e("mylog", "课程list data 解析失败 " + e)
        }
    }

    // Counts of 10000 and above are shown in units of 万. For example, 25000 gives
    // DecimalFormatUtil.formatDecimal(2.5) + "万", while 9999 stays "9999".
    private fun transNum(originalNum: Long): String {
        return if (originalNum >= 10000) {
            DecimalFormatUtil.formatDecimal(originalNum / 10000.0) + "万"
        } else originalNum.toString()
    }

    // An empty string or "null" gives 0. Other text is parsed as a Float and truncated toward
    // zero, so "3.9" gives 3. Text that is not numeric throws, and the exception is caught by
    // bindData's catch.
    private fun parseFloat2Int(fl: String): Long {
        return if (StringUtils.isEmpty(fl) || StringUtils.isEqual("null", fl)) 0 else java.lang.Float.valueOf(fl).toLong()
    }

    private fun setPrice(priceView: AppCompatTextView, price: Double, crossPriceView: AppCompatTextView, discountPrice: Double?, discountStatus: Int?, payType: Int?) {
        // Strike-through is added to the view's existing paint flags.
        crossPriceView.paintFlags = crossPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // A null status counts as 0 and falls into the else branch.
        when (discountStatus ?: 0) {
            1 -> {
                priceView?.visibility = View.VISIBLE
                crossPriceView?.visibility = View.VISIBLE
                priceView.setTextStyle(context)
                crossPriceView.setTextStyle(context)
                // When discountPrice is null, the main view keeps its previous text, while the
                // original price is still shown crossed out.
                discountPrice?.let {
                    priceView.toPrice(it)
                }
                crossPriceView.toPrice(price)
            }
            // Status 2 shows the free label in the main view, styled with false, and the original
            // price crossed out beside it.
            2 -> {
                priceView?.visibility = View.VISIBLE
                crossPriceView?.visibility = View.VISIBLE
                priceView?.setText("限时免费")
                priceView.setTextStyle(context, false)
                crossPriceView.setTextStyle(context)
                crossPriceView.toPrice(price)
            }
            else -> {
                priceView?.visibility = View.VISIBLE
                crossPriceView?.visibility = View.GONE
                // The item is shown as free when the price is 0 or less, or when payType is 0. For
                // example, 0.0 shows the free label, while 19.9 with payType 1 shows the formatted
                // price. The crossed-out view is hidden either way.
                if (price <= 0.0 || payType != null && payType == 0) {
                    priceView.setTextStyle(context, false)
                    priceView?.setText("免费")
                } else {
                    priceView.setTextStyle(context)
                    priceView.toPrice(price)
                }
            }
        }

    }

}
