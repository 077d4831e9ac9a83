/*
 * Step two of the service editor: lists the service's other settings and saves the whole service.
 * It reads the bean, the service id and the settings list from the EditServiceViewModel shared
 * through the activity. save sends the bean's fields and the chosen settings as one form request,
 * shows loading until the request completes, and on success sets RESULT_CODE and closes the
 * activity. On failure, a toast shows the server's message.
 */
package com.zendemex.ws.ui.service

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.util.init
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.R
import com.zendemex.base.BaseFragment
import com.zendemex.base.task.CmsAlbumTask
import com.zendemex.ws.adapter.OtherSettingAdapter

/**
 * Step 2 of the service editor: the service's other settings, then saving the service that step 1
 * filled in. A saved service closes the editor with RESULT_CODE.
 */
class EditServiceFragment2 : BaseFragment() {
    /**
     * Taken from the activity's provider, so this fragment sees the same instance, and the same
     * values, as the other steps and EditServiceActivity.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(EditServiceViewModel::class.java)
    }
    private val otherAdapter by lazy { OtherSettingAdapter(mActivity, OtherSettingAdapter.OTHER_SETTING_TITLE) }

    override fun initLayout(): Int = R.layout.fragment_edit_service2

    override fun initView(v: View) {
        v.findViewById<RecyclerView>(R.id.recycler_other).init(mActivity, otherAdapter)
        v.findViewById<View>(R.id.btn_save).setOnClickListener { save() }
    }

    override fun initViewModelAction() {
        // Tied to the view's lifecycle, so a recreated view subscribes once and gets the current
        // list again.
        viewModel.serviceOtherList.observe(viewLifecycleOwner) { otherAdapter.setData(true, it) }
    }

    /**
     * Nothing is loaded here; the settings arrive through serviceOtherList.
     */
    override fun onRequestData(initial: Boolean) {
    }

    private fun save() {
        // Without a bean from the earlier step, a tap on save does nothing.
        val bean = viewModel.saveServiceBean.value ?: return
        val task = CmsAlbumTask<Any>("/zendemex/Consultant/saveServiceItem", object : TypeToken<ResponseBean<Any>>() {}.type)
        // A missing serviceId is sent as "0"; for example, an unset id yields serviceId=0.
        task.addParams("serviceId", (viewModel.serviceId.value ?: 0L).toString())
        task.addParams("doctorId", bean.doctorId.toString())
        task.addParams("title", bean.title)
        task.addParams("description", bean.description)
        task.addParams("tags", bean.tags)
        task.addParams("type", bean.type.toString())
        task.addParams("duration", bean.duration.toString())
        task.addParams("serviceInfo", bean.serviceInfoString)
        task.addParams("province", bean.province.toString())
        task.addParams("city", bean.city.toString())
        task.addParams("district", bean.district.toString())
        task.addParams("address", bean.address)
        // Only settings whose status is 1 are sent, serialized as one JSON array string.
        task.addParams("properties", Gson().toJson(otherAdapter.getItems().filter { it.status == 1 }))
        showLoading()
        disposables.add(HttpTool.start(task, object : Response<Any> {
            override fun onSuccess(data: Any?) {
                // The result is set before finish, so the caller sees RESULT_CODE once this
                // activity closes.
                requireActivity().setResult(EditServiceActivity.RESULT_CODE)
                requireActivity().finish()
            }

            override fun onFailure(code: Int, msg: String?) {
                UIToast.show(mContext, msg)
            }

            override fun onWillComplete(code: Int) {
                // Loading is closed here, rather than in the success or failure branches.
                dismissLoading()
            }
        }))
    }
}
