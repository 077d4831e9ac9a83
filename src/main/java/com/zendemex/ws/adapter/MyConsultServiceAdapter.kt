/*
 * Shows consult services with per-row action buttons. The type string given at construction
 * decides which button set every row gets: STATUS_IN_SERVICE shows pin and move controls, and any
 * other value shows put-on-shelf and delete. Clicks go to the listener registered through
 * setOnItemChildClick. The adapter changes no list order itself, and only the pin toggle writes to
 * the bean, before it reports the change. getTopNumber counts pinned rows so that binding can
 * decide where moving up stops.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.norvino.sopan.R
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.view.Button
import com.zendemex.ws.bean.MyConsultServiceParser

import app.util.setTextStyle
import app.util.toStringPrice

/**
 * 我的服务适配器
 */
class MyConsultServiceAdapter(val context: Context,val type: String) : BaseRecycleAdapter<MyConsultServiceParser>(context) {
    /**
     * This stays null until setOnItemChildClick is called, and until then every button click is
     * dropped.
     */
    private var mOnItemChildClickListener: OnItemChildClickListener? = null

    /**
     * These values are compared against the constructor's type; only STATUS_IN_SERVICE selects the
     * in-service branch.
     */
    companion object {
        const val STATUS_IN_STORE = "仓库中"
        const val STATUS_IN_SERVICE = "服务中"
    }

    /**
     * Scans the whole list on every call, and convert calls it once per bound row; an empty list
     * gives 0.
     */
    fun getTopNumber(): Int {
        var count = 0
        data.forEach {
            if (it.top == 1) count++
        }
        return count
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: MyConsultServiceParser, position: Int) {
        val ivTop = holder.getView(R.id.iv_top) as AppCompatImageView
        val tvUpShelf = holder.getView(R.id.tv_up_shelf) as Button
        val tvDownShelf = holder.getView(R.id.tv_down_shelf) as Button
        val tvDelete = holder.getView(R.id.tv_delete) as Button
        val tvEdit = holder.getView(R.id.tv_edit) as Button
        val tvMoveUp = holder.getView(R.id.tv_move_up) as Button
        val tvMoveDown = holder.getView(R.id.tv_move_down) as Button
        val tvMoveTop = holder.getView(R.id.tv_move_top) as Button

        holder.setText(R.id.tv_title, bean.title)
        val tvPrice = holder.getView(R.id.tv_price) as AppCompatTextView
        // The price is converted to Double and formatted by toStringPrice.
        tvPrice.text = """¥${bean.serviceInfo?.price?.let { toStringPrice(it.toDouble()) }}"""
        tvPrice.setTextStyle(context,false)
        // Duration is divided as an integer, so 1,800,000 becomes 30 minutes and 90,000 becomes 1.
        holder.setText(R.id.tv_duration, (" / ${bean.duration / 60000}分钟"))
        holder.setText(R.id.tv_daily_sales, "日销量${bean.daySalesNumber}")
        holder.setText(R.id.tv_month_sales, "月销量${bean.monthSalesNumber}")
        holder.setText(R.id.tv_total_sales, "累计销量${bean.totalSalesNumber}")
        holder.setText(R.id.tv_daily_pageviews, "日浏览量${bean.dayBrowseNumber}")
        holder.setText(R.id.tv_month_pageviews, "月浏览量${bean.monthBrowseNumber}")

        if (type == STATUS_IN_SERVICE) {
            ivTop.visibility = View.GONE
            tvMoveTop.visibility = View.GONE
            tvMoveTop.visibility = View.VISIBLE
            tvUpShelf.visibility = View.GONE
            tvDownShelf.visibility = View.VISIBLE
            tvDelete.visibility = View.GONE
            tvMoveDown.visibility = View.VISIBLE
            tvMoveUp.visibility = View.VISIBLE

            // A pinned row shows the pin icon and highlighted "已置顶" text, and hides both move
            // buttons.
            if (bean.top == 1) {
                ivTop.visibility = View.VISIBLE
                tvMoveTop.text = "已置顶"
                tvMoveTop.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_b582ff
                    )
                )
                tvMoveDown.visibility = View.GONE
                tvMoveUp.visibility = View.GONE
            } else {
                ivTop.visibility = View.GONE
                tvMoveTop.text = "置顶"
                tvMoveTop.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_666666
                    )
                )
                tvMoveDown.visibility = View.VISIBLE
                tvMoveUp.visibility = View.VISIBLE
            }
            // A last row that also sits at index getTopNumber() hides both move buttons.
            if (position == data.size - 1) {
                tvMoveDown.visibility = View.GONE
            }
            // Hides move-up for the row whose index equals the pinned count: with 2 pinned, index
            // 2 loses it; with none pinned, index 0 does.
            if(position == getTopNumber()){
                tvMoveUp.visibility = View.GONE
            }

        } else {
            ivTop.visibility = View.GONE
            tvMoveTop.visibility = View.GONE
            tvMoveTop.visibility = View.GONE
            tvUpShelf.visibility = View.VISIBLE
            tvDownShelf.visibility = View.GONE
            tvDelete.visibility = View.VISIBLE
            tvMoveDown.visibility = View.GONE
            tvMoveUp.visibility = View.GONE
        }
        // Shelf status 1 asks to put the service on the shelf, and 0 asks to take it down.
        tvUpShelf.setOnClickListener {
            mOnItemChildClickListener?.onShelfChange(bean.serviceId, 1)
        }
        tvDownShelf.setOnClickListener {
            mOnItemChildClickListener?.onShelfChange(bean.serviceId, 0)
        }
        tvDelete.setOnClickListener {
            // The position is captured at bind time, so it is only accurate if the row is rebound
            // after the list changes.
            mOnItemChildClickListener?.onDelete(position, bean.serviceId)
        }
        tvEdit.setOnClickListener {
            mOnItemChildClickListener?.onEdit(bean.serviceId)
        }
        // Passes this row's id and listOrder together with the previous row's, so the listener can
        // swap them; index 0 is ignored.
        tvMoveUp.setOnClickListener {
            if (position - 1 >= 0) {
                mOnItemChildClickListener?.onMove(bean.serviceId, bean.listOrder, data[position - 1].serviceId, data[position - 1].listOrder)
            }
        }
        tvMoveDown.setOnClickListener {
            // The last row has no next neighbour, so the click is ignored there.
            if (position + 1 <= data.size - 1) {
                mOnItemChildClickListener?.onMove(bean.serviceId, bean.listOrder, data[position + 1].serviceId, data[position + 1].listOrder)
            }
        }
        // The bean's top flag is flipped in place before the listener is told; this listener does
        // not rebind the row, so the label changes only after the next bind.
        tvMoveTop.setOnClickListener {
            if (bean.top == 1) {
                bean.top = 0
            } else {
                bean.top = 1
            }
            mOnItemChildClickListener?.onTopChange(bean.serviceId, bean.top)
        }
    }

    fun setOnItemChildClick(clickListener: OnItemChildClickListener) {
        this.mOnItemChildClickListener = clickListener
    }

    override fun getLayoutId(): Int {
        return R.layout.item_my_consult_service
    }

    /**
     * Every method only reports a request; the implementer must update the data and refresh the
     * list.
     */
    interface OnItemChildClickListener {
        fun onShelfChange(serviceId: Long, shelfStatus: Int)
        fun onDelete(position: Int, serviceId: Long)
        fun onEdit(serviceId: Long)

        /**
         * @param originServiceId: 被移动的服务id
         * @param originListOrder: 被移动的服务originListOrder
         * @param targetServiceId: 移动到目的地的服务id
         * @param targetListOrder: 移动到目的地的服务listOrder
         */
        fun onMove(originServiceId: Long,originListOrder:Int, targetServiceId: Long,targetListOrder:Int)
        /**
         * top is the new value after the toggle: 1 means pinned and 0 means unpinned.
         */
        fun onTopChange(serviceId: Long, top: Int)
    }
}
