/*
 * Shows a paged list of one user's record orders. newInstance stores the userId in the fragment
 * arguments, and initView reads it and binds the list to the adapter. initConfig picks the
 * endpoint by the signed-in member's type and sets a page size of 10 along with the Gson response
 * type. addParams appends userId to every page request. Results, errors and network failures drive
 * the loading, empty and retry states of autoclearanimation.
 */
package com.zendemex.ws.ui.order

import android.os.Bundle
import android.view.View

import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.zendemex.base.BaseRefreshWithFooterFragment2
import com.zendemex.base.bean.ListBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.ws.adapter.OrderListAdapter
import com.zendemex.ws.bean.DrOrderListBean

import app.util.init
import com.zendemex.base.constant.AppConstants
import com.zendemex.base.network.FormTask
import kotlinx.android.synthetic.main.activity_infomaction_list.*

class CaseDetailListFragment : BaseRefreshWithFooterFragment2<ListBean<DrOrderListBean>>() {

    // Replaced in initView by the "userId" argument.
    var userId = "-1"

    override fun initConfig() {
        // doctors and listeners load their record orders from different endpoints
        this.mUrl = if (CurrentData.user().memberBean.type == AppConstants.MEMBER_TYPE_DOCTOR)
            "/zendemex/doctor/getDoctorRecordOrder"
        else
            "/zendemex/doctor/getListenerRecordOrder"
        this.mAdapter = OrderListAdapter(this.mActivity)
        this.mPageSize = 10
        // Describes a List of ListBean<DrOrderListBean>; @JvmSuppressWildcards keeps Kotlin from
        // emitting a wildcard in the generic type that Gson reads.
        mType = object : TypeToken<List<@JvmSuppressWildcards ListBean<DrOrderListBean>>>() {}.type
    }

    override fun initLayout(): Int {
        return R.layout.activity_infomaction_list
    }


    override fun initView(v: View) {
        super.initView(v)
        autoclearanimation.showLoading()
        // The `!!` throws if the fragment was created without a "userId" argument, for example
        // without going through newInstance.
        userId = arguments?.getString("userId")!!
        recy_list.init(mActivity, mAdapter)
    }

    override fun addParams(formTask: FormTask<*>) {
        super.addParams(formTask)
        formTask.addParams("userId", userId)
    }

    override fun requestOK(list: MutableList<ListBean<DrOrderListBean>>) {
        autoclearanimation.dismiss()
        // Passes the base class's mIsRefresh flag along with the page to addAll.
        mAdapter.addAll(mIsRefresh, list)
    }

    override fun requestError(msg: String?) {
        // Shows the empty state only when nothing is loaded yet; if a later page fails, the rows
        // already shown stay.
        if (mAdapter.itemCount == 0) {
            autoclearanimation.showEmpty("暂时没有订单")
        }
    }

    override fun netWorkError() {
        autoclearanimation.dismiss()
        // Retry clears the adapter and calls onRequestData(true), reloading from scratch.
        autoclearanimation.showNetworkError(View.OnClickListener {
            mAdapter.clear()
            mAdapter.notifyDataSetChanged()
            onRequestData(true)
        })
    }


    companion object {
        fun newInstance(userId: String) =
            CaseDetailListFragment().apply {
                arguments = Bundle().apply {
                    putString("userId", userId)
                }
            }
    }


}
