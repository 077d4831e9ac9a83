/*
 * Loads consultant data through the consultant API in coroutines tied to the view model scope and
 * publishes each outcome on LiveData. Each loader wraps its request in apiCall and handleResponse,
 * then posts the data on success or null otherwise, so observers see an empty state. The list
 * loaders clear both the loading and refresh flags when done. The banner loaders raise the loading
 * flag first and clear only that flag. Both banner loaders write the same pageBannerData, so the
 * one that finishes last wins.
 */
package com.norvino.sopan.ui.home.consultation.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.remote.core.api.ApiHolder
import com.norvino.sopan.api.apiCall
import com.norvino.sopan.bean.ConsultationHomeBean
import com.norvino.sopan.bean.ConsultationListBean
import com.norvino.sopan.framework.vm.IRefreshViewModel
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.bean.ResponsePageBean
import kotlinx.coroutines.launch
import java.util.HashMap

class ConsultantPageViewModel : IRefreshViewModel() {

    //轮播图
    val pageBannerData = MutableLiveData<ConsultationHomeBean>()

    //咨询师列表
    val consultantListData = MutableLiveData<ResponsePageBean<ConsultationListBean>>()

    //首页咨询师列表
    val homeConsultantListData = MutableLiveData<CommonPageBean<CommonCardBean<Any>>>()

    /**
     * 首页咨询师列表
     */
    fun getHomePageConsultantList(params: HashMap<String, String>) {
        viewModelScope.launch {
            val result = handleResponse(apiCall {
                ApiHolder.consultantApi().getDoctorConsultList(params)
            })
            // Success needs result 1 and non-null data, so a response with result 1 but null data
            // still posts null.
            if (result.result == 1 && result.data != null) {
                homeConsultantListData.postValue(result.data)
            } else {
                homeConsultantListData.postValue(null)
            }
            // Both flags are cleared on failure too, so a spinner always stops, although this
            // loader never sets loading to true itself.
            loadingData().postValue(false)
            refreshData().postValue(false)
        }
    }

    /**
     * 咨询师列表
     */
    fun getPageConsultantList(params: HashMap<String, String>) {
        viewModelScope.launch {
            val result = handleResponse(apiCall {
                ApiHolder.consultantApi().getConsultantList(params)
            })
            if (result.result == 1 && result.data != null) {
                consultantListData.postValue(result.data)
            } else {
                consultantListData.postValue(null)
            }
            loadingData().postValue(false)
            refreshData().postValue(false)
        }
    }

    /**
     * 获取banner
     */
    fun getBannerDetail() {
        // Posted before the launch so the indicator is already requested before the network call
        // begins.
        loadingData().postValue(true)
        viewModelScope.launch {
            val result = handleResponse(apiCall {
                ApiHolder.consultantApi().getConsultingHomeFocus()
            })
            if (result.result == 1 && result.data != null) {
                pageBannerData.postValue(result.data)
            } else {
                pageBannerData.postValue(null)
            }
            loadingData().postValue(false)
        }
    }

    fun getBannerDetail1() {
        loadingData().postValue(true)
        viewModelScope.launch {
            // Same flow as getBannerDetail but fetched from getTalkHomeFocus, and the refresh flag
            // is left untouched.
            val result = handleResponse(apiCall {
                ApiHolder.consultantApi().getTalkHomeFocus()
            })
            if (result.result == 1 && result.data != null) {
                pageBannerData.postValue(result.data)
            } else {
                pageBannerData.postValue(null)
            }
            loadingData().postValue(false)
        }
    }


}
