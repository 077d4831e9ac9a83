/*
 * Binds coupon records to list rows in one of several display modes picked by the constructor's
 * type string: claimable, selectable, not selectable, or a personal list split by each coupon's
 * status. getItemViewType turns the mode string, or otherwise the item's status, into one of the
 * TYPE_ codes. onCreateViewHolder inflates a layout for that code, and convertNormal fills the row
 * and sets its clicks, calling getItemViewType again for the position. Claiming goes through
 * getCouponData, which posts the template id and, on success, marks the matching item as claimed
 * and redraws it. Taps in the selectable mode go to the callback registered with setBack.
 */
package com.norvino.sopan.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.bean.CouponBean
import com.norvino.sopan.ui.login.LoginActivity
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.BaseViewTypeRecycleAdapter
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.ImageButton
import app.util.toStringPrice
import app.util.SchemeRouter
import app.util.TimeUtil
import com.zendemex.base.task.CmsAlbumTask
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The type argument is compared with exact strings in getItemViewType. Any string that matches
 * none of them falls through to classifying each item by its status field.
 */
class CouponAdapter(context: Context, type: String) : BaseViewTypeRecycleAdapter<CouponBean>(context) {

    /**
     * These are the view type codes returned by getItemViewType. The value 0 is reserved for the
     * footer row, so it is not among them.
     */
    companion object {
         const val TYPE_GET = 1 //领取优惠券
         const val TYPE_CHOOSE = 2 //选择优惠券
         const val TYPE_UNAVAILABLE = 3 //选择不可用优惠券
         const val TYPE_USED = 4 //查看可使用优惠券
         const val TYPE_EXPIRED = 5
         const val TYPE_OVERDUE = 6
    }

    /**
     * This property is mutable, and changing it changes what getItemViewType returns. Existing
     * rows keep their inflated layout until the adapter rebinds them, for example after
     * notifyDataSetChanged.
     */
    var type:String = type

    /**
     * When hasFooter() is true, the last position (itemCount - 1) is the footer and returns 0, and
     * every other position uses the same mapping as the no-footer branch. For example, 5 coupons
     * plus a footer give itemCount 6, so position 5 returns 0 and positions 0..4 are classified by
     * type.
     */
    override fun getItemViewType(position: Int): Int {
        if (hasFooter()) {
            return if (position == itemCount - 1) {
                0
            } else {
                when (type) {
                    "领取优惠券" -> TYPE_GET
                    "选择可用优惠券" -> TYPE_CHOOSE
                    "选择不可用优惠券 " -> TYPE_UNAVAILABLE
                    else -> {
                        // Status 0 maps to TYPE_USED, which shows a use-now button. Status 1 maps
                        // to TYPE_EXPIRED and status 2 maps to 6, the value of TYPE_OVERDUE. Any
                        // other status falls back to TYPE_USED.
                        when (getItems()[position].status) {
                            0 -> TYPE_USED
                            1 -> TYPE_EXPIRED
                            2 -> 6
                            else -> TYPE_USED
                        }
                    }
                }
            }
        } else {
            return when (type) {
                "领取优惠券" -> TYPE_GET
                "选择可用优惠券" -> TYPE_CHOOSE
                "选择不可用优惠券 " -> TYPE_UNAVAILABLE
                else -> {
                    // This is the same status mapping as the footer branch, so a new status has to
                    // be added to both branches.
                    when (getItems()[position].status) {
                        0 -> TYPE_USED
                        1 -> TYPE_EXPIRED
                        2 -> 6
                        else -> TYPE_USED
                    }
                }
            }
        }
    }

    /**
     * Returns item_footer for 0 and item_coupon_used_yes for every other code. The
     * onCreateViewHolder below inflates its own layouts and picks from more of them.
     */
    override fun getLayoutId(viewType: Int): Int {
        return if (viewType == 0) R.layout.item_footer
        else R.layout.item_coupon_used_yes
    }

    /**
     * Claim rows get item_coupon_get, and both selection modes share item_coupon_chooice. Status-0
     * rows use item_coupon_used_no, and statuses 1 and 2 plus any unknown code use
     * item_coupon_used_yes. Views are inflated with attachToRoot false because RecyclerView
     * attaches them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        lateinit var view:View
        when(viewType){
            TYPE_GET->{
                view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_get, parent,false)
            }
            TYPE_CHOOSE,TYPE_UNAVAILABLE->{
                view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_chooice, parent,false)
            }
            TYPE_USED->{
                view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_used_no, parent,false)
            }
            TYPE_EXPIRED->{
                view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_used_yes, parent,false)
            }
            TYPE_OVERDUE->{
                view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_used_yes, parent,false)
            }
            0->{
                view = LayoutInflater.from(mContext).inflate(R.layout.item_footer, parent,false)
            }
            else->{
                view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_used_yes, parent,false)
            }
        }
        return BaseRecycleViewHolder(view, mContext)
    }

    /**
     * The footer row keeps its inflated content, and no data is bound to it.
     */
    override fun convertFooter(holder: BaseRecycleViewHolder?, position: Int) {

    }

    /**
     * Set through setBack and invoked when a row in TYPE_CHOOSE mode is tapped, with the bound
     * coupon and its adapter position. It is null until setBack is called, and in that case taps
     * do nothing.
     */
    private var mChooseAction: ((data: CouponBean, position: Int) -> Unit)? = null

    fun setBack(action: (data: CouponBean, position: Int) -> Unit)  {
        mChooseAction = action
    }

    /**
     * Fields shared by every type are set first, then the per-type branch overrides some of them.
     * Coupon type 1 shows the money amount. Any other type is treated as a discount: discount is
     * multiplied by 10 before formatting, so 0.85 passes 8.5 to toStringPrice.
     */
    @SuppressLint("SetTextI18n")
    override fun convertNormal(holder: BaseRecycleViewHolder, bean: CouponBean, position: Int) {
        val ll_money = holder.getView<LinearLayout>(R.id.ll_money)
        val ll_discount = holder.getView<LinearLayout>(R.id.ll_discount)
        val iv_tag = holder.getView<AppCompatImageView>(R.id.iv_tag)
        holder.setText(R.id.tv_small_money, bean.requireContent)
        holder.setText(R.id.tv_title, bean.name)
        // tv_time defaults to "start-end". The claim branch replaces it with timeContent, and the
        // choose, unavailable and status-0 branches replace it with a countdown when isExpiring is
        // 1.
        holder.setText(R.id.tv_time, "${bean.startTime}-${bean.endTime}")
        if(bean.type==1){
            ll_money.visibility = View.VISIBLE
            ll_discount.visibility = View.GONE
            holder.setText(R.id.tv_money, toStringPrice(bean.discount))
        }else{//折扣优惠券
            holder.setText(R.id.tv_discount, toStringPrice(bean.discount*10))
            ll_money.visibility = View.GONE
            ll_discount.visibility = View.VISIBLE
        }

        // getItemViewType is called again here, so the branch reflects the current type field and
        // item status at bind time.
        when (getItemViewType(position)) {
            TYPE_GET -> {
                holder.setText(R.id.tv_time, bean.timeContent)
                val iv_get = holder.getView<ImageButton>(R.id.iv_use)
                iv_tag.setImageResource(if(bean.businessType==0) R.drawable.ic_universal else R.drawable.ic_exclusive)
                // A claimed coupon gets the claimed icon and the shared GetDoneClick listener. An
                // unclaimed one gets a listener that calls getCouponData with this bean's template
                // id. Listeners are reassigned on every bind, so a recycled holder does not keep
                // the previous row's handler.
                if(bean.hasGet){
                    iv_get.setImageResource(R.drawable.icon_get_yes)
                    iv_get.setOnClickListener(GetDoneClick)
                }else{
                    iv_get.setImageResource(R.drawable.icon_get_now)
                    iv_get.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            //按钮动画效果并请求优惠券接口
                            getCouponData(iv_get, bean.templateId, position)
                        }

                    })
                }
            }

            TYPE_CHOOSE -> {
                val iv_choose = holder.getView<ImageButton>(R.id.iv_use_select)
                val ll_root = holder.getView<LinearLayout>(R.id.ll_root)
                holder.setVisible(R.id.iv_new, bean.isExpiring == 1)//即将过期标识
                iv_tag.setImageResource(if(bean.businessType==0) R.drawable.ic_universal else R.drawable.ic_exclusive)
                // In this mode hasGet decides between the selected and unselected icon.
                iv_choose.setImageResource(if(bean.hasGet) R.drawable.select_s else R.drawable.select_n)
                // The whole row is the tap target. It passes the bean and the position captured at
                // bind time to mChooseAction.
                ll_root.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View) {
                        mChooseAction?.invoke(bean,position)
                    }
                })
                //设置过期时间，即将过期时显示倒计时
                if(bean.isExpiring==1){
                    // countDownTime is converted to Long and formatted by TimeUtil.formatDuration,
                    // then the suffix meaning "expires after" is appended.
                    holder.setText(R.id.tv_time,
                        bean.countDownTime?.let { TimeUtil.formatDuration(it.toLong()) } + "后失效")
                }
            }
            TYPE_UNAVAILABLE -> {
                val iv_choose = holder.getView<ImageButton>(R.id.iv_use_select)
                holder.setVisible(R.id.iv_new, bean.isExpiring == 1)//即将过期标识
                iv_tag.setImageResource(if(bean.businessType==0) R.drawable.ic_universal else R.drawable.ic_exclusive)
                // The selector is hidden and given the shared UnavailableClick listener, so rows
                // in this mode offer nothing to select.
                holder.setVisible(R.id.iv_use_select, false)
                iv_choose.setOnClickListener(UnavailableClick)
                //设置过期时间，即将过期时显示倒计时
                if(bean.isExpiring==1){
                    holder.setText(R.id.tv_time,
                        bean.countDownTime?.let { TimeUtil.formatDuration(it.toLong()) } + "后失效")
                }
            }
            else -> {
                // The details area is collapsed on every bind (hidden, arrow text unselected, icon
                // rotation 0). This stops a recycled holder from showing a previous row's expanded
                // state.
                val ll_more = holder.getView<LinearLayout>(R.id.include_more)
                val iv_more = holder.getView<AppCompatImageView>(R.id.iv_more)
                val tv_arr: TextView = holder.getView<AppCompatTextView>(R.id.tv_arr)
                val iv_use = holder.getView<AppCompatImageView>(R.id.iv_use)
                holder.setText(R.id.tv_source, "来源："+bean.reason)
                holder.setText(R.id.tv_number_id, "编号："+bean.recordId)
                holder.setText(R.id.tv_description, bean.description)
                ll_more.visibility = View.GONE
                holder.setSelected(R.id.tv_arr, false)
                iv_more.rotation = 0f
                // The arrow icon and the arrow text toggle the same three properties. The expanded
                // state is read from ll_more's visibility, and the icon turns 180 degrees while
                // the area is open.
                iv_more.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        if(ll_more.visibility==View.VISIBLE){
                            ll_more.visibility = View.GONE
                            holder.setSelected(R.id.tv_arr, false)
                            iv_more.rotation = 0f
                        }else {
                            ll_more.visibility = View.VISIBLE
                            holder.setSelected(R.id.tv_arr, true)
                            iv_more.rotation = 180f
                        }
                    }
                })

                tv_arr.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        if(ll_more.visibility==View.VISIBLE){
                            ll_more.visibility = View.GONE
                            holder.setSelected(R.id.tv_arr, false)
                            iv_more.rotation = 0f
                        }else {
                            ll_more.visibility = View.VISIBLE
                            holder.setSelected(R.id.tv_arr, true)
                            iv_more.rotation = 180f
                        }
                    }
                })

                // Only the three status codes are handled here. Any other value matches no branch
                // and leaves the tag and use images as the layout defines them.
                when (getItemViewType(position)) {
                    TYPE_USED -> {
                        holder.setVisible(R.id.iv_new, bean.isExpiring == 1)//即将过期标识
                        iv_tag.setImageResource(if(bean.businessType==0) R.drawable.ic_universal else R.drawable.ic_exclusive)
                        iv_use.setImageResource(R.drawable.icon_use_now)
                        iv_use.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                //使用优惠券
                                if (bean.scheme != null) {
                                    SchemeRouter.getInstance().openScheme(mContext, bean.scheme)
                                }
                            }
                        })
                        //设置过期时间，即将过期时显示倒计时
                        if(bean.isExpiring==1){
                            holder.setText(R.id.tv_time,
                                bean.countDownTime?.let { TimeUtil.formatDuration(it.toLong()) } + "后失效")
                        }
                    }
                    TYPE_EXPIRED -> {
                        iv_tag.setImageResource(if(bean.businessType==0) R.drawable.ic_universal_gray else R.drawable.ic_exclusive_gray)
                        iv_use.setImageResource(R.drawable.icon_use_yes)
                        iv_use.setOnClickListener(UsedClick)
                    }
                    TYPE_OVERDUE -> {
                        iv_tag.setImageResource(if(bean.businessType==0) R.drawable.ic_universal_gray else R.drawable.ic_exclusive_gray)
                        iv_use.setImageResource(R.drawable.icon_expired)
                        iv_use.setOnClickListener(ExpiredClick)
                    }
                }
            }
        }
    }

    /**
     * This needs a logged-in user; otherwise it starts LoginActivity with type 0 and returns
     * before the button changes. Next the button is selected and animated, and "/coupon/getCoupon"
     * is posted with templateId. The CompositeDisposable holds the request and is disposed on both
     * success and failure, and onWillComplete stops the animation. On failure the button is only
     * deselected, with no message.
     */
    private fun getCouponData(button: ImageButton, templateId: String, position: Int) {
        if (!CurrentData.getInstance().isLogin()) {
            LoginActivity.startWithType(mContext, 0)
            return
        }
        button.setSelected(true)
        button.startAnim()
        val subscriber: InternalTask<Any> = CmsAlbumTask<Any>(
            "/coupon/getCoupon",
            CouponBeanResponseType().getType()
        )
        subscriber.addParams("templateId",templateId)
        val disposableHolder = CompositeDisposable()
        disposableHolder.add(
            HttpTool.start(
                subscriber,
                object : Response<Any> {
                    override fun onSuccess(t: Any?) {
                        disposableHolder.dispose()
                        // The item is looked up by templateId rather than by the captured
                        // position. If several items share the id, only the first is marked. If
                        // none matches, only the toast appears.
                        val index = getItems().indexOfFirst { it.templateId == templateId }
                        if (index >= 0) {
                            getItems()[index].hasGet = true
                            notifyItemChanged(index)
                        }
                        UIToast.showLong(
                            mContext, "领取成功"
                        )
                    }

                    override fun onFailure(code: Int, message: String?) {
                        button.setSelected(false)
                        disposableHolder.dispose()
                    }

                    override fun onWillComplete(code: Int) {
                        button.stopAnim()
                    }
                })
        )
    }

    /**
     * A Gson TypeToken that keeps the generic ResponseBean<Any?> type at runtime, so the request
     * task can parse the reply.
     */
    internal class CouponBeanResponseType : TypeToken<ResponseBean<Any?>>()

    /**
     * 点击事件
     */
    object GetDoneClick: View.OnClickListener {
        /**
         * A shared singleton that captures no row state, so one instance serves every
         * claimed-coupon button. Its onClick has no statements.
         */
        override fun onClick(p0: View?) {

        }

    }
    /**
     * Assigned to the hidden selector of rows in unavailable mode.
     */
    object UnavailableClick: View.OnClickListener {
        override fun onClick(p0: View?) {

        }

    }
    /**
     * Assigned to the use button of status-1 rows.
     */
    object UsedClick: View.OnClickListener {
        override fun onClick(p0: View?) {

        }

    }
    /**
     * Assigned to the use button of status-2 rows.
     */
    object ExpiredClick: View.OnClickListener {
        override fun onClick(p0: View?) {


        }

    }

}
