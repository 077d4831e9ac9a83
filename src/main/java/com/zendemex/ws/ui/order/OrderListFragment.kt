/*
 * Shows one tab of the member's orders as a paged list filtered by a status code, with an optional
 * time filter. newInstance puts the status in the arguments and initView reads it back. initConfig
 * picks the endpoint, adapter, page size and parse type, and addParams sends the time and status
 * with each request. Results and failures go to the adapter and the loading or empty view. A
 * delayed connection check for entering a room runs on mHandler, which onDestroyView clears.
 */
package com.zendemex.ws.ui.order

import android.os.Bundle
import android.view.View
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.zendemex.base.net.NetWorkState
import g.r.a.handler.WeakHandler
import app.util.init
import app.util.SchemeRouter
import com.zendemex.base.BaseRefreshWithFooterFragment2
import com.zendemex.base.bean.ListBean
import com.zendemex.base.constant.AppConstants
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.network.FormTask
import app.common.StringUtils
import com.zendemex.ws.adapter.OrderListAdapter
import com.zendemex.ws.bean.DrOrderListBean
import kotlinx.android.synthetic.main.activity_infomaction_list.*

/**
 * 我的订单列表
 */
class OrderListFragment : BaseRefreshWithFooterFragment2<ListBean<DrOrderListBean>>() {

    companion object {
        /**
         * The "orderType" key must match the one initView reads with !!, so a fragment made
         * without this factory throws there.
         */
        fun newInstance(orderType: String): OrderListFragment {

            val args = Bundle()
            args.putString("orderType", orderType)
            val fragment = OrderListFragment()
            fragment.arguments = args
            return fragment
        }

        const val ORDER_ALL = "-1"
        const val ORDER_UNPAID = "0"
        const val ORDER_PENDING = "1"
        const val ORDER_PENDING_REVIEW = "2"
        const val ORDER_FINISHED = "3"
        const val ORDER_INFO_PENDING = "5"  // 待完善信息

        /**
         * Compares the number as text, so 4 gives "4" and maps to 已退款. Any unlisted value, -1
         * included, falls to "全部". Status 1 reads the stored roletype: 1 gives 待咨询, while any
         * other value, including the default 0, gives 待倾诉.
         */
        fun getStatusText(i: Int): String {
            return when (i.toString()) {
                ORDER_UNPAID -> "待支付"
                ORDER_PENDING -> { // 待处理
                    if (UserDefaults.getInstance().getValue("roletype", 0) == 1) {
                        "待咨询"
                    } else {
                        "待倾诉"
                    }
                }

                ORDER_PENDING_REVIEW -> "待评价"
                ORDER_FINISHED -> "已完成"
                "4" -> "已退款"
                ORDER_INFO_PENDING -> "待完善信息"
                "6" -> "已取消"
                "7" -> "部分退款"
                else -> {
                    "全部"
                }
            }

        }
    }

    private var orderType: String = ORDER_ALL
    private var strTime: String? = null

    // Being lazy, requireActivity runs only on first use, which is the offline enter-room click
    // while the fragment is attached.
    private val mHandler by lazy {
        WeakHandler<OrderListFragment>(this.requireActivity().mainLooper, this)
    }

    override fun onDestroyView() {
        // Drops a pending room check so it can't touch views or call requireContext after the view
        // is gone.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun initConfig() {
        val role = CurrentData.user().memberBean.type

        // Doctor members load from the doctor endpoint; every other member type loads from the
        // listener endpoint.
        mRequestUrl = if (role == AppConstants.MEMBER_TYPE_DOCTOR) {
            "/zendemex/doctor/getMyDoctorUser"
        } else {
            "/zendemex/doctor/getMyListenerUser"
        }
        mAdapter = OrderListAdapter(mActivity)
        mPageSize = 10
        // Anonymous TypeToken keeps the generic element type for parsing; without the annotation the
        // element is "? extends ListBean", and Gson reads ext as a map.
        mType = object : TypeToken<List<@JvmSuppressWildcards ListBean<DrOrderListBean>>>() {}.type
    }

    override fun netWorkError() {
        autoclearanimation.hideLoading()
        // The empty message appears only when nothing has loaded yet, so a failed later page
        // leaves the earlier rows on screen.
        if (mAdapter.itemCount == 0) {
            autoclearanimation.showEmpty("暂时没有订单")
        }
    }

    // Only the all-orders tab takes the time filter; on any other tab this call does nothing. The
    // stored time is sent by addParams on this and every later request.
    fun refreshFrg(strTime: String) {
        // 筛选时间
        if (orderType == ORDER_ALL) {
            this.strTime = strTime
            mAdapter.clear()
            onRequestData(true)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_infomaction_list
    }

    private var mLastKey: String = ""

    override fun initView(v: View) {
        super.initView(v)
        autoclearanimation.showLoading()
        // Throws if the fragment was built without the "orderType" argument.
        orderType = arguments?.getString("orderType")!!

        // Each action button shows its text and is marked selected only when its color string is
        // exactly "#FFFFFF" or "#FFFFFFFF".
        recy_list.init(mActivity, mAdapter)
        (mAdapter as OrderListAdapter).inWaitRoom { buttonVo, textView ->
            textView.text = buttonVo.text
            // 主题色是否为白色
            textView.isSelected =
                StringUtils.isEqual(
                    "#FFFFFF",
                    buttonVo.textColor,
                ) || StringUtils.isEqual("#FFFFFFFF", buttonVo.textColor)
            textView.setOnClickListener {
                val parseUrl = SchemeRouter.getInstance().parseUrl(buttonVo.scheme)

                // Only the enter-room scheme depends on the connection. Every other scheme opens at
                // once.
                if (parseUrl.path == "/consult/order_into_room") {
                    // 如果排除是进入等待大厅响应时间过长 直接展示加载进度条
                    if (NetWorkState.isConnected) {
                        // 加入成功 直接进入
                        SchemeRouter.getInstance().openScheme(mContext, buttonVo.scheme)
                    } else {
                        // The safe call skips the loader when the layout has no loading_view.
                        loading_view?.apply {
                            visibility = View.VISIBLE
                            showLoading()
                        }
                        // If the room is not joined yet, wait 5000 ms with the loader shown, then
                        // check NetWorkState.isConnected once more. Open the room only if it is joined
                        // by then, otherwise show a toast.
                        mHandler.postDelayed({
                            loading_view?.apply {
                                visibility = View.GONE
                                hideLoading()
                            }
                            if (NetWorkState.isConnected) {
                                // 加入成功 直接进入
                                SchemeRouter.getInstance().openScheme(mContext, buttonVo.scheme)
                            } else {
                                UIToast.show(
                                    requireContext(),
                                    "网络不稳定，请切换网络重试",
                                )
                            }
                        }, 5000L)

                    }
                } else {
                    SchemeRouter.getInstance().openScheme(mContext, buttonVo.scheme)
                }
            }
        }
    }

    // The time goes out only once refreshFrg has set it, while orderStatus is always sent, for
    // example "-1" on the all tab.
    override fun addParams(formTask: FormTask<*>) {
        super.addParams(formTask)
        strTime?.let {
            formTask.addParams("time", it)
        }
        formTask.addParams("orderStatus", orderType)
    }

    override fun requestOK(list: MutableList<ListBean<DrOrderListBean>>) {
        autoclearanimation.hideLoading()
        // Passes mIsRefresh so the adapter can tell a refreshed first page from a following page.
        mAdapter.addData(mIsRefresh, list)
    }

    override fun requestError(msg: String?) {
        autoclearanimation.hideLoading()
        // Same handling as netWorkError: the loader is hidden, and the empty message shows only
        // while the list is still empty.
        if (mAdapter.itemCount == 0) {
            autoclearanimation.showEmpty("暂时没有订单")
        }
    }
}
