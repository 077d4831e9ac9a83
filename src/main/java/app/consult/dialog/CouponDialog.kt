/*
 * Shows a bottom-anchored, screen-wide coupon sheet in one of two modes, chosen in onCreate from
 * what setCouponData stored. When dataList is non-empty it shows a plain list of claimable
 * coupons; otherwise it shows a two-tab picker over payCoupon's available and unavailable coupons.
 * In picker mode, initMagicIndicator builds the tabs, fills the list through updateListForTab and
 * wires tab taps and coupon taps. Coupon taps move the hasGet mark and refresh the tip through
 * showSelectionTip. choosePosition and tempPosition carry the chosen coupon and tab across these
 * calls. setCouponData should run before the first show so onCreate sees the data, and dismiss
 * reports the chosen available coupon to the select listener.
 */
package app.consult.dialog

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.home.adapter.ClassIndicatorAdapter
import app.util.init
import app.util.toStringPrice
import com.ixrorel.basic.utils.DeviceUtil
import com.norvino.sopan.R
import com.norvino.sopan.adapter.CouponAdapter
import com.norvino.sopan.bean.CouponBean
import com.norvino.sopan.bean.PayCouponBean
import com.zendemex.base.BaseDialog
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.base.view.ImageButton
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class CouponDialog(mContext: Context) : BaseDialog(mContext, R.style.BaseDialog) {
    // 优惠券集合
    private var dataList: List<CouponBean>? = null
    /**
     * Holds the available and unavailable lists and counts for picker mode; this dialog changes
     * the hasGet flags of its coupon items in place.
     */
    private var payCoupon: PayCouponBean? = null
    // 1、优惠券弹窗展示构造
    private val couponListAdapter: CouponAdapter by lazy {
        // The title is fixed on first access of this lazy value: a dataList that is already set,
        // even an empty one, gives the claim title, and otherwise the select title is used. In
        // picker mode, updateListForTab later overwrites type anyway.
        CouponAdapter(
            mContext,
            if (dataList != null) "领取优惠券" else "选择可用优惠券"
        )
    }

    /**
     * One adapter instance is shared by every initMagicIndicator call, which clears its titles
     * before setting new ones.
     */
    private val indicatorAdapter by lazy {
        ClassIndicatorAdapter(
            ContextCompat.getColor(mContext, R.color.color_black_80),
            ContextCompat.getColor(mContext, R.color.color_black_40),
            16f,
            16f
        )
    }
    /**
     * Called from dismiss with the chosen available coupon and its index in payCoupon.available.
     */
    private var selectListener: ((CouponBean, Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_coupon)

        // Pins the window to the bottom with a y offset of 0 and stretches it to the full screen
        // width in pixels.
        val window = window
        if (window != null) {
            val params = window.attributes
            params.y = 0
            params.width = DeviceUtil.getScreenSize(context).widthPixels
            window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            window.attributes = params
        }
        // Claim mode needs a non-null, non-empty dataList; a null or empty list falls through to
        // picker mode below.
        if (dataList != null && dataList!!.isNotEmpty()) {
            // 1、优惠券弹窗展示构造
            findViewById<RecyclerView>(R.id.recycler_list).init(mContext as Activity, couponListAdapter, 1)
            findViewById<AppCompatTextView>(R.id.tv_tips1).visibility = View.VISIBLE
            findViewById<MagicIndicator>(R.id.magic_indicator2).visibility = View.GONE
            findViewById<View>(R.id.line2).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_tips2).visibility = View.GONE
            if (dataList!!.isNotEmpty()) {
                findViewById<RecyclerView>(R.id.recycler_list).visibility = View.VISIBLE
                findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).visibility =
                    View.GONE
                couponListAdapter.setData(true, dataList)
            } else {
                findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).visibility =
                    View.VISIBLE
                findViewById<AutoClearAnimationFrameLayout>(
                    R.id.autoclearanimation
                ).showEmpty(
                    "暂时没有数据～",
                    R.drawable.list_not
                )
            }
        } else {
            findViewById<AppCompatTextView>(R.id.tv_tips1).visibility = View.GONE
            findViewById<MagicIndicator>(R.id.magic_indicator2).visibility = View.VISIBLE
            findViewById<View>(R.id.line2).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_tips2).visibility = View.VISIBLE
            initMagicIndicator()
        }

        // 关闭
        findViewById<ImageButton>(R.id.btn_delete).setOnClickListener {
            dismiss()
        }
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListener() {

    }

    override fun onClick(v: View?) {
    }

    /**
     * Only stores the values and redraws nothing, so they show up only when onCreate or
     * initMagicIndicator runs afterwards. choosePosition defaults to 0, the first available
     * coupon, and is later used as an index into payCoupon.available.
     */
    fun setCouponData(dataList: List<CouponBean>?, payCoupon: PayCouponBean?, choosePosition: Int = 0) {
        this.dataList = dataList
        this.payCoupon = payCoupon
        this.choosePosition = choosePosition
    }


    fun setSelectListener(listener: (CouponBean, Int) -> Unit) {
        this.selectListener = listener
    }

    // 标签栏配置
    fun showAvailableView() {
        // Switches an already created dialog into picker mode with the same view toggles as
        // onCreate's else branch, so setContentView must already have run.
        findViewById<AppCompatTextView>(R.id.tv_tips1).visibility = View.GONE
        findViewById<MagicIndicator>(R.id.magic_indicator2).visibility = View.VISIBLE
        findViewById<View>(R.id.line2).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tv_tips2).visibility = View.VISIBLE
        initMagicIndicator()
    }

    private var tempPosition = 0 // 临时记录选中的Tab位置
    private var choosePosition = 0 // 临时记录选中的可用优惠券位置
    private fun initMagicIndicator() {
        // The first tip is built from the first available coupon; with no available coupons it
        // reads that none are available.
        if (payCoupon?.available?.isNotEmpty() == true) {
            payCoupon?.available?.get(0)?.let {
                showSelectionTip(true, it.type, it.discount)
            }
        } else {
            showSelectionTip(false)
        }
        // A new navigator is created on each call and bound to the shared adapter; with adjust
        // mode off, tabs keep their own widths instead of splitting the bar evenly.
        val commonNavigator = CommonNavigator(mContext)
        commonNavigator.adapter = indicatorAdapter
        indicatorAdapter.leftPadding = 36
        indicatorAdapter.rightPadding = 12
        commonNavigator.isAdjustMode = false
        val magicIndicator = findViewById<MagicIndicator>(R.id.magic_indicator2)
        magicIndicator.navigator = commonNavigator
        indicatorAdapter.clearData()

        // 设置标签标题
        val titles = arrayOf(
            "可用优惠券(" + (payCoupon?.availableCount ?: "0") + ")",
            "不可用优惠券(" + (payCoupon?.unAvailableCount ?: "0") + ")"
        )
        // A null payCoupon or null count falls back to the string "0", giving 可用优惠券(0) and
        // 不可用优惠券(0).
        indicatorAdapter.setTitles(titles.toList())
        indicatorAdapter.notifyDataSetChanged()
        // 初始化列表
        findViewById<RecyclerView>(R.id.recycler_list).init(mContext as Activity, couponListAdapter, 1)
        // Reopens the tab the user last picked; dismiss resets this to 0.
        updateListForTab(tempPosition,payCoupon)
        // 处理点击事件
        indicatorAdapter.setOnItemClickListener(object: ClassIndicatorAdapter.OnItemClickListener2{
            // Records the tab so a later initMagicIndicator reopens it, swaps the list contents
            // and moves the indicator highlight to the tapped tab.
            override fun onItemClick(position: Int) {
                tempPosition = position
                updateListForTab(position, payCoupon)
                magicIndicator.onPageSelected(position)
                indicatorAdapter.notifyDataSetChanged()


            }
        })
        // 优惠券的点击监听事件
        // Clears hasGet on every available coupon before marking the tapped one, so at most one
        // stays marked and dismiss reports that same index.
        couponListAdapter.setBack { couponBean, index ->
            payCoupon?.available?.forEachIndexed { i, bean ->
                if (bean.hasGet) {
                    bean.hasGet = false
                    couponListAdapter.notifyItemChanged(i)
                }
            }
            // The adapter supplies this index, and it is used as a position in
            // payCoupon.available; dismiss reports this same index.
            choosePosition = index
            payCoupon?.available?.get(choosePosition)?.hasGet = true
            couponListAdapter.notifyItemChanged(choosePosition)
            // The tip switches to the tapped coupon's type and discount.
            payCoupon?.available?.get(choosePosition)?.let {
                showSelectionTip(true, it.type, it.discount)
            }
        }
    }

    /**
     * 显示已选择优惠券和获取可以优惠券
     * @param hasSelectCoupon 是否已选择优惠券
     * @param couponType 优惠券类型：1为现金券，其他为折扣券
     * @param discountAmount 优惠金额（现金券为优惠元数，折扣券为折扣倍数）
     */
    private fun showSelectionTip(
        hasSelectCoupon: Boolean,
        couponType: Int = 1,
        discountAmount: Double = 0.0
    ) {
        // Type 1 shows the discount as yuan off, so 5.0 goes through toStringPrice before 元. Any
        // other type is multiplied by 10 to form a 折 rate, so 0.85 reaches toStringPrice as 8.5.
        // The font tag colours the amount.
        val htmlText = if (hasSelectCoupon) { // 判断是选择还是获取
            if (couponType == 1) {
                "你已选用1张优惠券，可抵<font color=\"#FF4646\">${
                    toStringPrice(discountAmount)
                }元</font>现金"
            } else {
                "你已选用1张优惠券，可打<font color=\"#FF4646\">${
                    toStringPrice(discountAmount * 10)
                }折</font>"
            }
        } else {
            "暂无可用优惠券"
        }

        // The two-argument fromHtml with a mode flag needs API 24; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 判断是否超7.0
            findViewById<AppCompatTextView>(R.id.tv_tips2).text = Html.fromHtml(
                htmlText,
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            findViewById<AppCompatTextView>(R.id.tv_tips2).text = Html.fromHtml(htmlText)
        }
    }

    // 刷新选中的优惠券列表
    private fun updateListForTab(position: Int, dataList: PayCouponBean?) {
        // Tab 0 lists available coupons and any other position lists unavailable ones. A null or
        // empty list shows the empty view and clears the adapter, so the other tab's rows are not
        // left behind.
        if(position == 0 ){
            if(dataList == null || dataList.available.isNullOrEmpty()){
                findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).visibility =
                    View.VISIBLE
                findViewById<AutoClearAnimationFrameLayout>(
                    R.id.autoclearanimation
                ).showEmpty(
                    "暂时没有数据～",
                    R.drawable.list_not
                )
                couponListAdapter.clear()
                return
            }
            findViewById<RecyclerView>(R.id.recycler_list).visibility = View.VISIBLE
            findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).visibility =
                View.GONE
            // Marks the coupon at choosePosition before handing the list to the adapter, so the
            // selected row is drawn as chosen. choosePosition must be within the bounds of
            // available.
            dataList.available!![choosePosition].hasGet = true
            couponListAdapter.type = "选择可用优惠券"
            couponListAdapter.setData(true, dataList.available)
        } else {
            if(dataList == null || dataList.unAvailable.isNullOrEmpty()){
                findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).visibility =
                    View.VISIBLE
                findViewById<AutoClearAnimationFrameLayout>(
                    R.id.autoclearanimation
                ).showEmpty(
                    "暂时没有数据～",
                    R.drawable.list_not
                )
                couponListAdapter.clear()
                return
            }
            findViewById<RecyclerView>(R.id.recycler_list).visibility = View.VISIBLE
            findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).visibility =
                View.GONE
            // Only the type string differs from tab 0; no hasGet mark is set on unavailable
            // coupons.
            couponListAdapter.type = "选择不可用优惠券 "
            couponListAdapter.setData(true, dataList.unAvailable)
        }
    }

    /**
     * Reports before resetting. When available is non-empty, the listener gets the coupon at
     * choosePosition even if none was tapped; in that case it is the index passed to
     * setCouponData.
     */
    override fun dismiss() {
        // 1. 处理选中的优惠券
        payCoupon?.available?.takeIf { it.isNotEmpty() }?.let { dataList ->
            selectListener?.invoke(dataList[choosePosition], choosePosition)
        }

        // 2. 重置Tab状态
        payCoupon?.let {
            // Puts the sheet back on the available tab so the next show starts there. This only
            // runs when payCoupon is set, and choosePosition is kept.
            tempPosition = 0
            updateListForTab(0, it)
            findViewById<MagicIndicator>(R.id.magic_indicator2).onPageSelected(0)
            indicatorAdapter.notifyDataSetChanged()
        }
        super.dismiss()
    }

}
