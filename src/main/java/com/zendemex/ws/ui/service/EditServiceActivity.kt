/*
 * Hosts a navigation-graph fragment flow for adding or editing a service, and loads the data those
 * screens use into an activity-scoped EditServiceViewModel. On data request it runs HTTP calls in
 * a fixed chain: service info, then the province list, then the existing service item, but only
 * when a nonzero service id came in the intent. Each call starts from the previous call's
 * onWillComplete, so the chain continues whether the earlier call succeeded or failed. One loading
 * indicator covers the whole chain and is dismissed by whichever call ends it.
 */
package com.zendemex.ws.ui.service

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.app.data.task.ProvinceListTask
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.task.CmsAlbumTask
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.zendemex.ws.bean.BaseServiceInfoParser
import com.zendemex.ws.bean.DoctorLongServiceItemParser
import com.zendemex.ws.bean.ProvinceParser
import com.zendemex.ws.bean.SaveServiceBean
import kotlinx.android.synthetic.main.activity_edit_service.*

class EditServiceActivity : IActivity() {
    companion object {
        const val REQUEST_CODE = 1
        const val RESULT_CODE = 2

        /**
         * Launches with REQUEST_CODE so the caller's onActivityResult can recognise the return;
         * passing serviceId 0 opens the screen in add mode.
         */
        fun start(context: Activity, serviceId: Long) {
            context.startActivityForResult(
                Intent(
                    context,
                    EditServiceActivity::class.java
                ).apply {
                    putExtra("serviceId", serviceId)
                }, REQUEST_CODE
            )
        }
    }

    // Scoped to this activity, so values posted here outlive any single fragment step and last as
    // long as the activity.
    private val viewModel: EditServiceViewModel by lazy { ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(EditServiceViewModel::class.java) }

    override fun initLayout(): Int = R.layout.activity_edit_service

    override fun initView() {
        // A missing extra defaults to 0, which selects the add title; any nonzero id selects the
        // edit title and later triggers getEditServiceData.
        mServiceId = intent.getLongExtra("serviceId", 0)
        if (mServiceId == 0L) {
            top.setTitle("添加服务")
        } else {
            top.setTitle("编辑服务")
        }
        top.getBackButton().setOnClickListener { onBackPressed() }
        // postValue hands the id to the main thread later, so observers see it only after this
        // method returns.
        viewModel.serviceId.postValue(mServiceId)
    }

    private var pro = false
    fun isPro() = pro
    fun setPro(isPro: Boolean) { pro = isPro }
    private var mServiceId: Long = 0

    override fun onBackPressed() {
        // Finds the destination currently shown by the nav host inside R.id.fragment. On
        // EditServiceFragment1 back closes the activity; on any other step, or when the lookup
        // yields null, it pops one step in the graph instead.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment)?.childFragmentManager?.primaryNavigationFragment
        if (currentFragment is EditServiceFragment1) {
            super.onBackPressed()
        } else {
            onSupportNavigateUp()
        }
    }

    override fun onRequestData() {
        getBaseServiceInfoData()
    }

    override fun onSupportNavigateUp(): Boolean {
        val controller = Navigation.findNavController(this, R.id.fragment)

        // navigateUp returns false when the graph is already at its start destination.
        return controller.navigateUp()
    }


    /**
     * 加载服务信息
     */
    private fun getBaseServiceInfoData() {
        showLoading()
        disposables.add(HttpTool.start(
            CmsAlbumTask(
                "/zendemex/Consultant/getServiceInfo",
                object : TypeToken<BaseServiceInfoParser>() {}.type
            ), object : Response<BaseServiceInfoParser> {
                override fun onSuccess(t: BaseServiceInfoParser?) {
                    if (t != null) {
                        viewModel.baseServiceInfo.postValue(t)
                        viewModel.tagTreeList.postValue( t.tags )
                        // Copies the server's long-service items and appends one extra entry built
                        // with "-1" and zeroed values, so longServiceList always ends with that
                        // entry. The !! throws if doctorLongServiceItems is null.
                        val longItem = ArrayList<DoctorLongServiceItemParser>()
                        longItem.addAll(t.doctorLongServiceItems!!)
                        longItem.add(
                            DoctorLongServiceItemParser(
                                0,
                                0,
                                0.0,
                                "-1",
                                0,
                                0,
                                "",
                                0,
                                0,
                                false
                            )
                        )
                        viewModel.longServiceList.postValue( longItem )
                    }
                }

                override fun onFailure(code: Int, message: String?) {
                    UIToast.show(mContext, message)
                }

                // Starts the province request whether this call succeeded or failed, leaving the
                // loading indicator shown.
                override fun onWillComplete(code: Int) {
                    getProvince()
                }
            }))
    }

    /**
     *请求省份列表
     */
    private fun getProvince() {
        disposables.add(HttpTool.start(ProvinceListTask(), object : Response<List<ProvinceParser>> {
            override fun onSuccess(t: List<ProvinceParser>?) {
                if (t != null) {
                    viewModel.provinceList.postValue(t)
                }
            }

            override fun onFailure(code: Int, message: String?) {
                UIToast.show(mContext, message)
            }

            override fun onWillComplete(code: Int) {
                // In add mode the chain ends here and the indicator closes; in edit mode dismissal
                // passes to getEditServiceData.
                if (mServiceId != 0L) {
                    getEditServiceData()
                }else {
                    dismissLoading()
                }
            }
        }))
    }

    /**
     * 获取服务项
     */
    private fun getEditServiceData() {
        disposables.add(HttpTool.start(
            CmsAlbumTask<SaveServiceBean>(
                "/zendemex/Consultant/getServiceItem",
                object : TypeToken<SaveServiceBean>() {}.type
            ).apply {
                addParams("serviceId", mServiceId.toString())
            }, object : Response<SaveServiceBean> {
                override fun onSuccess(t: SaveServiceBean?) {
                    if (t != null ) {
                        // Rebuilds the bean from the response, putting empty strings in the
                        // fourth, seventh and eighth constructor arguments instead of copying
                        // them, before posting it as serviceDetail.
                        val saveServiceBean = SaveServiceBean(t.doctorId, t.title, t.description,"" ,t.type, t.duration, "","",  t.longServiceId
                            ,t.superposition, t.province, t.city, t.district, t.address, t.tagList, t.properties, t.serviceInfo )
                        viewModel.serviceDetail.postValue(saveServiceBean)
                    }
                }

                override fun onFailure(code: Int, message: String?) {
                    UIToast.show(mContext, message)
                }

                // Last link of the chain in edit mode, so the loading indicator closes here on
                // both success and failure.
                override fun onWillComplete(code: Int) {
                    dismissLoading()
                }
            }
        ))
    }

}
