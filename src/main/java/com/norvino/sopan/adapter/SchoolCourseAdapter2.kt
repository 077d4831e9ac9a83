/*
 * Binds course album rows in one of two layouts chosen by type, filling each row with its cover
 * images, title, view count and price. convert takes the watch count and price data from
 * bean.fields when that is present, and from the bean itself otherwise. It then passes the price
 * values to setPrice, which uses discountStatus to decide which price views show and what they
 * read. Counts go through parseCount and formatCount, and tapping the row root opens the bean's
 * scheme through SchemeRouter.
 */
package com.norvino.sopan.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.norvino.sopan.R
import com.norvino.sopan.bean.CmsAlbumBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

import app.util.ImageLoader
import app.util.setTextStyle
import app.util.toPrice
import app.util.SchemeRouter
import app.common.DecimalFormatUtil
import app.common.StringUtils

/**
 * type picks the row layout and whether the like count is filled in; transNum decides whether that
 * like count is shortened by formatCount or shown as the raw number.
 */
class SchoolCourseAdapter2(private val mContext: Context, val type: Int, val transNum: Boolean = true) : BaseRecycleAdapter<CmsAlbumBean>(mContext) {
    override fun getLayoutId(): Int {
        //0专辑列表1首页推荐
        return when (type) {
            1 -> R.layout.item_school_home
            else -> R.layout.item_vertical_school
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleViewHolder {


        // Inflates against parent for its layout params but does not attach, because RecyclerView
        // attaches the returned view itself.
        return BaseRecycleViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false), mContext)
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: CmsAlbumBean, index: Int) {
        // Any exception during binding is only printed. The row stays partly bound and may have no
        // click listener.
        try {
            holder.getView<LinearLayout>(R.id.ll_root).apply {
                // A null or empty covers list falls back to the single cover image; otherwise the
                // whole list goes to loadImages.
                if (bean!!.covers == null || bean!!.covers.isEmpty()) {
                    ImageLoader.loadImage(holder.getView(R.id.iv_evaluation_sort1), bean!!.cover, R.color.default_image)
                } else {
                    ImageLoader.loadImages(holder.getView(R.id.iv_evaluation_sort1), bean!!.covers, R.color.default_image)
                }
                holder.setText(R.id.tv_title, bean!!.title)
                val tvPrice = holder.getView<TextView>(R.id.tv_price)
                val tvCrossPrice = holder.getView<TextView>(R.id.tv_cross_price)
                val tvSeeNumber = holder.getView<TextView>(R.id.tv_see_number)
                // Only layout type 0 fills its like count here; rows of other types leave tv_zan
                // untouched.
                when (type) {
                    0 -> {
                        holder.getView<TextView>(R.id.tv_zan).text = if (transNum) formatCount(bean!!.digCount.toLong()) else "${bean!!.digCount}"
                    }
                }
                // Nested fields take precedence for both the watch count and the price. Without
                // them the bean's own values are used, and orderPrice stands in as the price when
                // price is null.
                if (bean!!.fields != null) {
                    val l = parseCount(bean!!.fields.watchNums)
                    tvSeeNumber.text = formatCount(l)
                    setPrice(tvPrice, bean!!.fields.price, tvCrossPrice, bean!!.fields.discountPrice, bean!!.fields.discountStatus, bean!!.payType)
                } else {
                    val l = parseCount(bean!!.watchNums)
                    tvSeeNumber.text = formatCount(l)
                    if (bean!!.price != null) {
                        setPrice(tvPrice, bean!!.price, tvCrossPrice, bean!!.discountPrice, bean!!.discountStatus, bean!!.payType)
                    } else {
                        setPrice(tvPrice, bean!!.orderPrice, tvCrossPrice, bean!!.discountPrice, bean!!.discountStatus, bean!!.payType)
                    }
                }
                // The listener is set on the row root at each bind, replacing the one a recycled
                // row had; an empty scheme makes the tap do nothing.
                setOnClickListener {
                    if (StringUtils.isNotEmpty(bean!!.scheme)) SchemeRouter.getInstance().openScheme(mContext, bean!!.scheme)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * With status 1 the main view shows the discount price and the original price is crossed out.
     * With status 2 the main view shows a free label and the original price is crossed out. Any
     * other status hides the crossed view and shows either a free label or the plain price.
     */
    private fun setPrice(tvPrice: TextView?, priceTemp: Double, priceDiscount: TextView?, priceDiscountTemp: Double, discountStatus: Int, payTypeTemp: Int?) {
        // The strike-through flag is OR-ed into the existing flags, so applying it on every bind
        // keeps it set without clearing other paint flags.
        priceDiscount?.apply { paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        when (discountStatus) {
            1 -> {
                tvPrice?.visibility = View.VISIBLE
                priceDiscount?.visibility = View.VISIBLE
                tvPrice?.setTextStyle(mContext)
                priceDiscount?.setTextStyle(mContext)
                tvPrice?.toPrice(priceDiscountTemp)
                priceDiscount?.toPrice(priceTemp)
            }
            2 -> {
                tvPrice?.visibility = View.VISIBLE
                priceDiscount?.visibility = View.VISIBLE
                tvPrice?.text = "限时免费"
                tvPrice?.setTextStyle(mContext, false)
                priceDiscount?.setTextStyle(mContext)
                priceDiscount?.toPrice(priceTemp)
            }
            else -> {
                tvPrice?.visibility = View.VISIBLE
                priceDiscount?.visibility = View.GONE
                // A zero or negative price, or a payType of 0, counts as free; a positive price
                // such as 19.9 with a null payType shows that price.
                if (priceTemp <= 0 || payTypeTemp == 0) {
                    tvPrice?.setTextStyle(mContext, false)
                    tvPrice?.text = "免费"
                } else {
                    tvPrice?.setTextStyle(mContext)
                    tvPrice?.toPrice(priceTemp)
                }
            }
        }
    }

    private fun formatCount(num: Long): String {
        // Counts of 10000 or more are divided by 10000 and get the 万 suffix, so 25000 passes 2.5
        // to formatDecimal; 9999 stays "9999".
        return if (num >= 10000) "${DecimalFormatUtil.formatDecimal(num / 10000.toDouble())}万" else num.toString()
    }

    private fun parseCount(num: String): Long {
        // An empty string, the literal text "null" or non-numeric text counts as 0. Other text is
        // parsed as a float and truncated, so "12.9" gives 12.
        return if (StringUtils.isEmpty(num) || StringUtils.isEqual("null", num)) {
            0
        } else num.toFloatOrNull()?.toLong() ?: 0
    }

    companion object {
        const val PRICE_MODE_NORMAL = 0
        const val PRICE_MODE_DISCOUNT = 1
    }
}
