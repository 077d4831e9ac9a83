/*
 * Lists the consultant's orders for one status, kept in the fragment arguments, ten per page,
 * through the refresh-and-footer base class. initConfig sets the url, adapter, page size and row
 * type. addParams adds the status to every page request. requestOK passes the rows to the adapter
 * with the base's refresh flag and shows an empty notice when the adapter holds nothing. Failures
 * fall back to that notice or to a retry view.
 */
package com.zendemex.ws.ui.order

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import app.util.SchemeRouter
import com.norvino.sopan.R
import com.zendemex.base.BaseRefreshWithFooterFragment2
import com.zendemex.base.network.FormTask
import com.zendemex.ws.adapter.NewOrderListAdapter
import com.zendemex.ws.bean.NewDrOrderListBean
import kotlinx.android.synthetic.main.activity_infomaction_list.*

/** One status tab of the consultant's orders (NewOrderFragment); "-1" lists every status. */
class NewOrderListFragment() : BaseRefreshWithFooterFragment2<NewDrOrderListBean>() {

    // Kept in the arguments, so the page is rebuilt with its status after a restore.
    constructor(orderStatus: String) : this() { arguments = Bundle().apply { putString("orderStatus", orderStatus) } }
    // Needs the arguments set by the one-argument constructor: requireArguments throws when none
    // were set, and !! throws when the key is missing.
    private val orderStatus: String get() = requireArguments().getString("orderStatus")!!

    override fun initConfig() {
        mUrl = "/zendemex/Consultant/getConsultantOrderList"
        mAdapter = NewOrderListAdapter(mActivity)
        mPageSize = 10
        // The row type Gson uses to parse each page into NewDrOrderListBean items.
        mType = object : TypeToken<List<NewDrOrderListBean>>() {}.type
    }

    override fun initLayout(): Int = R.layout.activity_infomaction_list

    override fun initView(view: View) {
        super.initView(view)
        recy_list.layoutManager = LinearLayoutManager(mActivity)
        // The adapter is attached before its hooks are set: a wait-room button opens its scheme,
        // and the adapter's refresh call reloads through onRequestData(true).
        recy_list.adapter = mAdapter
        (mAdapter as NewOrderListAdapter).inWaitRoom { buttonVo ->
            SchemeRouter.getDefault().openScheme(mActivity, buttonVo.scheme)
        }
        (mAdapter as NewOrderListAdapter).setRefresh { onRequestData(true) }
    }

    override fun addParams(formTask: FormTask<*>) {
        super.addParams(formTask)
        // Added after the base parameters, so every page, first or later, asks for the same
        // status.
        formTask.addParams("orderStatus", orderStatus)
    }

    override fun requestOK(list: MutableList<NewDrOrderListBean>) {
        autoclearanimation.dismiss()
        mAdapter.addAll(mIsRefresh, list)
        // Checked after the rows are added, so the notice appears only when the adapter holds no
        // row at all.
        if (mAdapter.itemCount == 0) {
            autoclearanimation.showEmpty("暂时没有订单")
        }
    }

    override fun requestError(msg: String?) {
        // A failed request keeps any rows already shown; the notice replaces an empty list only.
        if (mAdapter.itemCount == 0) {
            autoclearanimation.showEmpty("暂时没有订单")
        }
    }

    override fun netWorkError() {
        // The retry view makes the same onRequestData(true) call as the adapter's refresh hook.
        autoclearanimation.showNetworkError(View.OnClickListener { onRequestData(true) })
    }
}
