package com.norvino.sopan.framework.vm

import androidx.lifecycle.MutableLiveData
import com.ixrorel.basic.bean.ResponseBean

/** A view model of a list page: its loading and pull-to-refresh states. */
abstract class IRefreshViewModel : IViewModel() {

    private val loading = MutableLiveData<Boolean>()
    private val refreshing = MutableLiveData<Boolean>()

    fun loadingData(): MutableLiveData<Boolean> = loading

    fun refreshData(): MutableLiveData<Boolean> = refreshing

    fun <T> handleResponse(response: ResponseBean<T>?): ResponseBean<T> = dealDataBeforeUse(response)
}
