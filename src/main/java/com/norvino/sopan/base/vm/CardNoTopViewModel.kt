/*
 * Loads consultant video tabs, area filter cards and real video lists and publishes them through
 * LiveData. Each public method launches in viewModelScope, fetches through requestVideo on the IO
 * dispatcher, clears its loading flag, then posts either the data or a failure value. The two
 * consultant requests share consultantLoading and consultantVideoTab, so whichever finishes last
 * sets what observers see.
 */
package com.norvino.sopan.base.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.remote.core.api.ApiHolder
import app.remote.api.VideoApi
import app.common.Logger

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.norvino.sopan.api.ApiException
import com.norvino.sopan.framework.vm.IViewModel
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class CardNoTopViewModel: IViewModel(){
    val consultantLoading = MutableLiveData<Boolean>()
    /**
     * Null means a failed consultant request; both getConsultantVideoTab and requestAreaFilter
     * write here.
     */
    val consultantVideoTab = MutableLiveData<CommonPageBean<CommonCardBean<Any>>?>()
    val realLoading = MutableLiveData<Boolean>()
    val realVideoList = MutableLiveData<CommonPageBean<CommonCardBean<Any>>>()
    /**
     * Only getRealVideoList writes this, when the request returns result 4000, and it always posts
     * false.
     */
    val realEmptyState = MutableLiveData<Boolean>()
    val networkState = MutableLiveData<Boolean>()

    /**
     * 获取视频tab
     *
     */
    fun getConsultantVideoTab(params: MutableMap<String, String>) {
        viewModelScope.launch {
            val responseBean = requestVideo { client ->
                with(client) {
                    getVideoTab(params)
                }
            }
            // The flag is cleared before the result check, so loading ends on success and failure
            // alike.
            consultantLoading.postValue(false)
            if (responseBean.result != 1 || responseBean.data == null) {
                consultantVideoTab.postValue(null)
                return@launch
            }
            consultantVideoTab.postValue(responseBean.data)
        }
    }

    /**
     * 获取咨询师地区筛选卡片
     *
     */
    fun requestAreaFilter(params: MutableMap<String, String>) {
        viewModelScope.launch {
            val responseBean = requestVideo { client ->
                with(client) {
                    getAreaFilter(params)
                }
            }
            consultantLoading.postValue(false)
            if (responseBean.result != 1 || responseBean.data == null) {
                consultantVideoTab.postValue(null)
                return@launch
            }
            consultantVideoTab.postValue(responseBean.data)
        }
    }

    /**
     * 获取视频列表
     *
     */
    fun getRealVideoList(params: MutableMap<String, String>) {
        viewModelScope.launch {
            val responseBean = requestVideo { client ->
                with(client) {
                    getVideoList(params)
                }
            }
            realLoading.postValue(false)
            if (responseBean.result != 1 || responseBean.data == null) {
                // Result 4000 posts only to realEmptyState and leaves the last list in place; any
                // other failure, including result 1 with null data, posts null to realVideoList.
                if (responseBean.result == 4000) realEmptyState.postValue(false) else {
                    realVideoList.postValue(null)
                }
                return@launch
            }
            @Suppress("UNCHECKED_CAST")
            realVideoList.postValue(responseBean.data as CommonPageBean<CommonCardBean<Any>>)
        }
    }

    private suspend fun <T> requestVideo(
        block: suspend (VideoApi) -> ResponseBean<T>?
    ): ResponseBean<T> = dealDataBeforeUse(withContext(Dispatchers.IO) {
        // A throwable from the call is logged, posted as a ZhaoLogEvent with code 1000 and turned
        // into a response by toResponse, so callers get a bean instead of an exception.
        try {
            block.invoke(ApiHolder.getVideoApi())
        } catch (throwable: Throwable) {
            Log.e("HealthRequest", "request error", throwable)
            val exception = ApiException.fromThrowable(throwable)
            EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
            return@withContext exception.toResponse()
        }?.apply {
            when (result) {
                403, 1001, 1000, 1002 -> {
                    Logger.e("HealthRequest", "request auth invalid")
                    CurrentData.getInstance().logout()
                    EventBus.getDefault().post(SystemEvent(1))
                    // Cancelling the withContext scope makes withContext throw on return, so for
                    // these codes the caller's steps after requestVideo, including resetting the
                    // loading flags, do not run.
                    this@withContext.cancel() // 清除协程
                }
            }
        }
    })
}
