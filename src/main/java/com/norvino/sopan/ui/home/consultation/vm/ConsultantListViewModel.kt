/*
 * Fetches consultant filter options from the consulting filter endpoint and publishes them through
 * filterItems, so a screen observes that LiveData and then calls loadFilterItems. The request is
 * typed with the response wrapper, and the unwrapped bean reaches the observers.
 */
package com.norvino.sopan.ui.home.consultation.vm

import androidx.lifecycle.MutableLiveData
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.ConsultantFilterBean
import com.norvino.sopan.framework.vm.IRefreshViewModel
import com.zendemex.base.task.CmsAlbumTask

class ConsultantListViewModel : IRefreshViewModel() {

    /**
     * Holds null both when the request fails and when a success delivers no bean, so observers
     * cannot tell these cases apart.
     */
    val filterItems = MutableLiveData<ConsultantFilterBean?>()

    fun loadFilterItems() {
        val path = "/zendemex/consulting/getFilterItems"
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so the wrapped
        // response can be parsed into ConsultantFilterBean.
        val type = object : TypeToken<ResponseBean<ConsultantFilterBean>>() {

        }.type
        val httpTask = CmsAlbumTask<ConsultantFilterBean>(path, type)
        HttpTool.start(httpTask, object : Response<ConsultantFilterBean> {
            override fun onSuccess(bean: ConsultantFilterBean?) {
                // Assigning value rather than calling postValue requires these callbacks to run on
                // the main thread.
                filterItems.value = bean
            }

            override fun onFailure(code: Int, message: String?) {
                filterItems.value = null
            }
        })
    }

    fun getLocationItems() {

    }
}
