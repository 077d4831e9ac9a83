/*
 * A RecyclerView adapter that draws test list rows in one of three layouts, picked by the
 * constructor's type, with an optional loading footer. convert fills each row with an image, a
 * title, a status button, and either price or time text, and routes taps to click. click opens the
 * item's scheme directly on the home type and hands ids to the registered PlayEventReporter
 * otherwise. refreshFooter works on the footer view kept by onCreateViewHolder, so it has no
 * effect until a footer row exists. refreshItem patches status data in the list in place and asks
 * for those rows to be bound again.
 */
package com.norvino.sopan.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.bean.TestListBean
import com.norvino.sopan.bean.TestStatusBean
import com.norvino.sopan.holder.FootViewHolder
import g.r.a.playback.PlayEventReporter
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

import g.r.a.ui.ScreenUtils2
import app.util.ImageLoader
import app.util.setTextStyle
import app.util.toStringPrice
import app.util.SchemeRouter
import app.util.TimeUtil
import app.common.Logger

/**
 * The second base-class argument is 1 when isAddFooter is true and 0 otherwise; type also drives
 * the layout, the status button and the click routing.
 */
class ChoiceTestAdapter(private val mContext: Context, val type: Int, private val isAddFooter: Boolean = false) :
    BaseRecycleAdapter<TestListBean>(mContext, if (isAddFooter) 1 else 0) {
    companion object {
        const val TYPE_HOME = 2
        const val TYPE_MINE = 3
        const val TYPE_NORMAL = 0
    }

    /**
     * The footer view most recently inflated for view type 17; it stays null until then, and
     * refreshFooter reads it.
     */
    private var footerView: View? = null
    override fun getLayoutId(): Int {
        // Any type other than TYPE_HOME or TYPE_MINE falls to the plain layout, so type 5 gets
        // item_choice_test just as TYPE_NORMAL does.
        return when (type) {
            TYPE_HOME -> {
                R.layout.item_choice_test_home
            }
            TYPE_MINE -> {
                R.layout.item_choice_test_my
            }
            TYPE_NORMAL -> {
                R.layout.item_choice_test
            }
            else -> {
                R.layout.item_choice_test
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        //底部加载视图
        return if (viewType == 17) {
            footerView = LayoutInflater.from(mcontext).inflate(R.layout.view_item_loading, parent, false)
            // footerView is a mutable property that Kotlin cannot smart-cast, hence the let; it
            // was assigned from inflate just above, so this branch yields a holder and the
            // trailing !! holds.
            footerView?.let {
                FootViewHolder(it, mcontext)
            }
        } else {
            BaseRecycleViewHolder(LayoutInflater.from(mcontext).inflate(getLayoutId(), parent, false), mcontext)
        }!!
    }

    /**
     * Stays null until setOnTestItemClickListener is called, and while it is null, taps on
     * non-home rows do nothing.
     */
    private var mOnTestItemClickListener: PlayEventReporter? = null

    override fun convert(holder: BaseRecycleViewHolder, item: TestListBean, i: Int) {
        // Any exception during binding, such as a failed cast when a layout lacks a view, is
        // logged and skips the rest of this row, so parts of a recycled row may keep values from
        // its last binding.
        try {
            var rl_root = holder.getView(R.id.rl_root) as RelativeLayout
            val items = item.ext.detailCovers
            // The first detail cover is preferred; the list-level covers field with a placeholder
            // colour is used only when there are no detail covers.
            if (!items.isNullOrEmpty()) {
                holder.loadImage(R.id.iv_img, items[0]?.image)
            } else {
                ImageLoader.loadImage(
                    holder.getView(R.id.iv_img) as SimpleDraweeView?,
                    item.covers,
                    R.color.default_image
                )
            }

            holder.setText(R.id.tv_title, item.title)

            val tvStatus = holder.getView(R.id.tv_test) as AppCompatTextView
            //测试状态
            val status = item.ext.status
            // Every branch sets visibility, text, background, colour and listener, because
            // recycled views keep whatever the previous item left on them.
            when (status) {
                "1" -> {
                    tvStatus.visibility = VISIBLE
                    tvStatus.text = "继续测试"
                    tvStatus.background = mcontext.resources.getDrawable(R.drawable.shape_b582ff_ffffff_r400)
                    tvStatus.setTextColor(mcontext.resources.getColor(R.color.color_b582ff))
                    tvStatus.setOnClickListener {
                        click(item)
                    }
                }
                "2" -> {
                    tvStatus.visibility = VISIBLE
                    tvStatus.text = "查看报告"
                    tvStatus.background = mcontext.resources.getDrawable(R.drawable.shape_b582ff_r400)
                    tvStatus.setTextColor(mcontext.resources.getColor(R.color.white))
                    tvStatus.setOnClickListener {
                        // The report button bypasses click and opens reportScheme directly,
                        // whatever the adapter type.
                        SchemeRouter.getInstance().openScheme(mContext, item.ext.reportScheme)
                    }
                }
                "3" -> {//去支付
                    tvStatus.visibility = VISIBLE
                    tvStatus.text = "去支付"
                    tvStatus.background = mcontext.resources.getDrawable(R.drawable.shape_b582ff_ffffff_r400)
                    tvStatus.setTextColor(mcontext.resources.getColor(R.color.color_b582ff))
                    tvStatus.setOnClickListener {
                        click(item)
                    }
                }
                else -> {
                    // With no known status, only the home layout offers a start button; the other
                    // types hide it.
                    if (type == TYPE_HOME) {
                        tvStatus.visibility = VISIBLE
                        tvStatus.text = "立即测试"
                        tvStatus.background = mcontext.resources.getDrawable(R.drawable.shape_b582ff_ffffff_r400)
                        tvStatus.setTextColor(mcontext.resources.getColor(R.color.color_b582ff))
                        tvStatus.setOnClickListener {
                            click(item)
                        }
                    } else {
                        tvStatus.visibility = GONE
                    }

                }
            }
            // Types other than 2, 3 and 0 set nothing in this block.
            when (type) {
                TYPE_HOME -> {
                    holder.setText(R.id.tv_number, item.ext.testNum.toString() + "人测试过")
                    val tvPrice = holder.getView(R.id.tv_price) as TextView
                    val tvDiscountPrice = holder.getView(R.id.tv_discount_price) as TextView
                    tvPrice.setTextStyle(mContext)
                    // 1 shows the discount price and strikes through the list price, 2 shows a
                    // free-for-now label over the struck price, and anything else shows the list
                    // price alone.
                    when (item.ext.discountStatus) {
                        1 -> {
                            //折扣价
                            tvPrice.text = "¥" + item.ext.discountPrice?.toDouble()?.let { toStringPrice(it) }
                            tvDiscountPrice.text = "¥" + toStringPrice(item.ext.price)
                            // Strike-through is added to the view's existing paint flags.
                            tvDiscountPrice.paintFlags = tvDiscountPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            // The else branch below never clears the strike flag, but it hides
                            // this view, so a leftover flag from a recycled row does not show.
                            tvDiscountPrice.visibility = VISIBLE
                        }
                        2 -> {
                            //限免
                            tvPrice.text = "限免"
                            tvDiscountPrice.text = "¥" + toStringPrice(item.ext.price)
                            tvDiscountPrice.paintFlags = tvDiscountPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            tvDiscountPrice.visibility = VISIBLE
                        }
                        else -> {
                            //原价
                            tvDiscountPrice.visibility = GONE
                            // A price appears only if it is positive and payType is not 0, so
                            // price 9.9 with payType 0 still reads free.
                            if (item.ext.price > 0.0 && item.ext.payType!=0) {
                                tvPrice.text = "¥" + toStringPrice(item.ext.price)
                            } else {
                                tvPrice.text = "免费"
                            }
                        }
                    }
                }
                TYPE_MINE -> {
                    // The profession badge shows only when major is exactly the string "1".
                    holder.setVisible(R.id.iv_profession, item.ext.major=="1")
                    // The time line follows status: interrupt time for "1", finish time for "2",
                    // and creation time for "3", each formatted by TimeUtil with argument 6.
                    when (item.ext.status) {
                        "1" -> {//中断
                            val interruptTime = item.ext.interruptTime
                            holder.setText(
                                R.id.tv_time,
                                TimeUtil.formatDateTime(
                                    interruptTime,
                                    6
                                ) + " 中断测试"
                            )
                        }
                        "2" -> {
                            //完成
                            val finishTime = item.ext.finishTime
                            holder.setText(
                                R.id.tv_time,
                                TimeUtil.formatDateTime(
                                    finishTime,
                                    6
                                ) + " 完成测试"
                            )
                        }
                        "3" -> {
                            // A createTime of 0 is treated as no timestamp, so only the not-tested
                            // label is shown, with no date.
                            if (item.ext.createTime == 0L) {
                                holder.setText(R.id.tv_time, "未测试")
                            } else {
                                val createTime = item.ext.createTime
                                holder.setText(
                                    R.id.tv_time,
                                    TimeUtil.formatDateTime(
                                        createTime,
                                        6
                                    ) + " 未测试"
                                )
                            }
                        }
                    }
                }
                TYPE_NORMAL -> {
                    holder.setVisible(R.id.iv_profession, item.ext.major=="1")
                    // The subtitle counts as absent when it is null, empty or the literal text
                    // "null"; the two conditions are exact opposites, so only one of these blocks
                    // runs.
                    if (!item.ext.subTitle.isNullOrEmpty() && item.ext.subTitle != "null") {
                        holder.setText(R.id.tv_sub_title, item.ext.subTitle)
                        holder.setVisible(R.id.tv_sub_title,true)
                    }
                    if (item.ext.subTitle.isNullOrEmpty() || item.ext.subTitle=="null"){
                        holder.setVisible(R.id.tv_sub_title,false)
                    }
                    val price = holder.getView(R.id.tv_price) as TextView
                    price.setTextStyle(mcontext)
                    holder.setText(R.id.tv_number, item.ext.testNum.toString() + "人测试过")
                    val tvPrice = holder.getView(R.id.tv_price) as TextView
                    val tvDiscountPrice = holder.getView(R.id.tv_discount_price) as TextView
                    tvPrice.setTextStyle(mContext)
                    when (item.ext.discountStatus) {
                        1 -> {
                            //折扣价
                            tvPrice.text = "¥" + item.ext.discountPrice?.toDouble()?.let { toStringPrice(it) }
                            tvDiscountPrice.text = "¥" + toStringPrice(item.ext.price)
                            tvDiscountPrice.paintFlags = tvDiscountPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            tvDiscountPrice.visibility = VISIBLE
                        }
                        // Same pricing rules as the home branch, except that the free-for-now
                        // label uses the longer wording.
                        2 -> {
                            //限免
                            tvPrice.text = "限时免费"
                            tvDiscountPrice.text = "¥" + toStringPrice(item.ext.price)
                            tvDiscountPrice.paintFlags = tvDiscountPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            tvDiscountPrice.visibility = VISIBLE
                        }
                        else -> {
                            //原价
                            tvDiscountPrice.visibility = GONE
                            if (item.ext.price > 0.0 && item.ext.payType!=0) {
                                tvPrice.text = "¥" + toStringPrice(item.ext.price)
                            } else {
                                tvPrice.text = "免费"
                            }
                        }
                    }
                }
            }
            // The row listener is attached last, so it is not set if an earlier step threw.
            rl_root.setOnClickListener {
                click(item)
            }
        } catch (e: java.lang.Exception) {
            Logger.e("somao--", "   ChoiceTestHomeAdapter 报错")
        }
    }

    /**
     * Home rows navigate on their own via item.scheme; other types pass scaleId, scheme, status
     * and orderId to the listener, which decides what happens.
     */
    private fun click(item: TestListBean) {
        when (type) {
            TYPE_HOME -> {
                SchemeRouter.getInstance().openScheme(mContext, item.scheme)
            }
            else -> {
                mOnTestItemClickListener?.report(item.ext.scaleId, item.scheme, item.ext.status, item.ext.orderId)
            }
        }
    }

    fun setOnTestItemClickListener(listener: PlayEventReporter) {
        this.mOnTestItemClickListener = listener
    }


    /**
     * State 18 shows loading, 19 hides the footer and 20 shows the no-more message; any other
     * value changes nothing.
     */
    fun refreshFooter(state: Int, paddingBottom: Int = 0) {
        // Returns at once when no footer has been inflated, for example when isAddFooter is false.
        val footer_view = footerView ?: return

        val pb = footer_view.findViewById<ProgressBar>(R.id.pb)
        val foot = footer_view.findViewById<TextView>(R.id.tv_msg)

        var lp: ViewGroup.LayoutParams? = null

        when (state) {
            //加载中
            18 -> {
                footer_view.visibility = VISIBLE
                // While loading, padding is reset to zero, which undoes the bottom padding that
                // state 20 may have set on this same view.
                footer_view.setPadding(0, 0, 0, 0)
                lp = footer_view.layoutParams
                // Height is ScreenUtils2.dp2px(30f) plus paddingBottom; if that call returns 90,
                // then paddingBottom 20 gives 110.
                lp?.height = ScreenUtils2.dp2px(30f) + paddingBottom
                pb.visibility = VISIBLE
                foot.visibility = VISIBLE
                foot.text = "正在加载"
            }

            //隐藏底部
            19 -> {
                // The height is still updated while hidden, so the next visible state starts from
                // the same size.
                footer_view.visibility = GONE
                lp = footer_view.layoutParams
                lp?.height = ScreenUtils2.dp2px(30f) + paddingBottom
            }
            //没有更多
            20 -> {
                footer_view.visibility = VISIBLE
                // Here paddingBottom becomes real bottom padding inside the taller height, so the
                // message sits in the top 30dp part.
                footer_view.setPadding(0, 0, 0, paddingBottom)
                lp = footer_view.layoutParams
                lp?.height = ScreenUtils2.dp2px(30f) + paddingBottom
                pb.visibility = GONE
                foot.visibility = VISIBLE
                foot.text = "暂时没有更多了"
            }
        }
    }

    /**
     * Scans the whole list and updates every item whose scaleId matches, so duplicates all change;
     * it edits the shared beans in place, and notifyItemChanged makes convert bind each changed
     * row again.
     */
    fun refreshItem(status: TestStatusBean) {
        val items = list
        for (i in items.indices) {
            if (items[i].ext.scaleId == status.scaleId) {
                items[i].ext.status = status.status
                items[i].ext.reportScheme = status.reportScheme
                notifyItemChanged(i)
            }
        }
    }
}
