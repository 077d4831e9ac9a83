/*
 * Shows the consultant's own services for one status, loaded from the server, and passes row
 * actions on to the hosting activity. Each data request posts the status to the service-item
 * endpoint; success fills or clears the adapter and then refreshes the add button, while failure
 * only shows the error state. Row actions go through ServiceItemClickListener, which asks for
 * confirmation where needed and then casts mActivity to MyConsultServiceListActivity, so only that
 * activity can host this fragment. initView creates mAdapter, so it must run before any response
 * arrives.
 */
package com.zendemex.ws.ui.me

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.common.core.dialog.ConfirmDialog
import app.util.init
import com.zendemex.base.task.CmsAlbumTask
import com.alibaba.fastjson.TypeReference
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.norvino.sopan.R
import com.zendemex.base.BaseFragment
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.ws.adapter.MyConsultServiceAdapter
import com.zendemex.ws.bean.MyConsultServiceParser
import com.zendemex.ws.ui.service.EditServiceActivity
import kotlinx.android.synthetic.main.fragment_my_consult_service_list.*

class MyConsultServiceListFragment() : BaseFragment() {

    // Kept in the arguments, so the page is rebuilt with its status after a restore.
    constructor(status: Int) : this() { arguments = Bundle().apply { putInt("status", status) } }
    // requireArguments throws if the no-arg constructor was used without arguments; a bundle
    // lacking the key yields 0.
    val status: Int get() = requireArguments().getInt("status")

    companion object {
    }

    // Set in initView; reading it earlier throws UninitializedPropertyAccessException.
    lateinit var mAdapter: MyConsultServiceAdapter

    private fun getMyConsultServiceListData() {
        // The anonymous TypeReference subclass keeps the full generic type, so the response can be
        // parsed into ResponseDataBeanInt<MyConsultServiceParser>.
        val cmsAlbumTask = CmsAlbumTask<ResponseDataBeanInt<MyConsultServiceParser>>("/zendemex/Consultant/getMyServiceItem",object :TypeReference<ResponseDataBeanInt<MyConsultServiceParser>>(){}.type)
        cmsAlbumTask.addParams("status", status.toString())
        // The request's disposable is kept in the base fragment's disposables.
        disposables.add(HttpTool.start(cmsAlbumTask, object :
            Response<ResponseDataBeanInt<MyConsultServiceParser>> {

            override fun onSuccess(rdbi: ResponseDataBeanInt<MyConsultServiceParser>?) {
                if (rdbi != null) {
                    // A null or empty list shows the empty message and clears the adapter, so rows
                    // from an earlier load do not stay on screen.
                    if (rdbi.list.isNullOrEmpty()) {
                        autoclearanimation.complete()
                        autoclearanimation.error("暂时没有服务")
                        mAdapter.clear()
                    } else {
                        autoclearanimation.complete()
                        mAdapter.addAll(true, rdbi.list)
                    }
                    // Runs after both branches, so the button count always matches the adapter's
                    // items.
                    setBottomBtnStyle()
                }
            }

            override fun onFailure(code: Int, message: String?) {
                // On failure the adapter keeps whatever items it already had.
                autoclearanimation.complete()
                autoclearanimation.error("暂时没有服务")
            }

        }))
    }

    override fun onRequestData(initial: Boolean) {
        requestData()
    }

    fun requestData() {
        getMyConsultServiceListData()
    }

    // At most 5 services can be added; the button shows how many are left
    fun setBottomBtnStyle() {
        // With 3 items the text ends in "(2)" and the button stays clickable with the stronger
        // drawable; with 5 it shows "(0)", stops taking clicks and uses the lighter drawable.
        btn_add_service.text = " 添加服务 (" + (5 - mAdapter.getItems().size) + ")"
        btn_add_service.isClickable = mAdapter.getItems().size < 5
        btn_add_service.background = (
                if (mAdapter.getItems().size < 5) ContextCompat.getDrawable(
                    mActivity, R.drawable.shape_b582ff_r25
                ) else ContextCompat.getDrawable(mActivity, R.drawable.shape_e9d9ff_r25)
                )
    }

    private inner class ServiceItemClickListener : MyConsultServiceAdapter.OnItemChildClickListener {

        /**
         * Deletion waits for confirmation; the activity receives both the row position and the
         * service id.
         */
        override fun onDelete(positiion: Int, serviceId: Long) {
            val dialog = ConfirmDialog(requireActivity(), "确认服务删除？", 16f)
            dialog.show()
            dialog.setOnConfirmListener {
                (mActivity as MyConsultServiceListActivity)
                    .deleteServiceData(positiion, serviceId)
            }
        }

        override fun onEdit(serviceId: Long) {
            // A service on status 1 must be taken down before editing: confirming sends 0 as the
            // second argument, with -1 in the slots this action does not set.
            if (status == 1) {
                val dialog = ConfirmDialog(requireActivity(), "编辑服务请先下架", "取消", "下架", 16f)
                dialog.show()
                dialog.setOnConfirmListener {
                    (mActivity as MyConsultServiceListActivity)
                        .updateServiceData(serviceId, 0, -1, -1)
                }
            } else {
                EditServiceActivity.start(requireActivity(), serviceId)
            }
        }

        /**
         * Only the third slot carries a value here; the others get -1.
         */
        override fun onTopChange(serviceId: Long, top: Int) {
            (mActivity as MyConsultServiceListActivity)
                .updateServiceData(serviceId, -1, top, -1)
        }

        /**
         * Sends this service's order together with the target service's id and order.
         */
        override fun onMove(
            serviceId: Long,
            listOrder: Int,
            targetServiceId: Long,
            targetListOrder: Int
        ) {
            (mActivity as MyConsultServiceListActivity)
                .updateServiceData(
                    serviceId,
                    -1,
                    -1,
                    listOrder,
                    targetServiceId,
                    targetListOrder
                )
        }

        override fun onShelfChange(serviceId: Long, type1: Int) {
            // Only status 1 asks for confirmation; on other statuses the change is sent at once.
            if (status == 1) {
                val dialog = ConfirmDialog(requireActivity(), "确认服务下架？", 16f)
                dialog.show()
                dialog.setOnConfirmListener {
                    (mActivity as MyConsultServiceListActivity)
                        .updateServiceData(serviceId, type1, -1, -1)
                }
            } else {
                (mActivity as MyConsultServiceListActivity)
                    .updateServiceData(serviceId, type1, -1, -1)
            }
        }

    }

    override fun initLayout(): Int {
        return R.layout.fragment_my_consult_service_list
    }

    override fun initView(v: View) {
        // The adapter label depends on status: 1 picks one label, any other value the other.
        mAdapter = MyConsultServiceAdapter(
            mActivity,
            if (status == 1) "服务中" else "仓库中"
        )
        recy_list.init(requireActivity(), mAdapter, 10, false)
        btn_add_service.setOnClickListener {
            // 0 is passed as the id instead of an existing service's id.
            EditServiceActivity.start(mActivity, 0)
        }
        // Only the status 1 page offers adding a service.
        btn_add_service.visibility = if (status == 1) View.VISIBLE else View.GONE
        mAdapter.setOnItemChildClick(ServiceItemClickListener())
    }
}
