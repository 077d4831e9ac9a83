/*
 * Loads the detail of one of my consultation orders. loading brackets each request, and detail
 * changes only when the request succeeds with a body, so a failed reload keeps the last detail on
 * screen.
 */
package com.norvino.sopan.ui.home.consultation.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.remote.core.api.ApiHolder
import com.norvino.sopan.api.apiCall
import com.norvino.sopan.bean.MyConsultDetailBean
import com.norvino.sopan.framework.vm.IViewModel
import kotlinx.coroutines.launch

/**
 * One of my consultation orders; type 0 is a single order, 1 a long (multi-session) one.
 */
class MyConsultDetailViewModel : IViewModel() {

    private val loading = MutableLiveData<Boolean>()
    private val changed = MutableLiveData<Boolean>()
    private val detail = MutableLiveData<MyConsultDetailBean>()

    fun loadingState(): LiveData<Boolean> = loading

    fun orderChanged(): LiveData<Boolean> = changed

    fun consultDetail(): LiveData<MyConsultDetailBean> = detail

    fun getConsultDetail(orderId: String?, status: String?, type: Int) {
        loading.value = true
        viewModelScope.launch {
            // Null arguments are sent as the text "null", because toString on a null value returns
            // "null".
            val params = mapOf("orderId" to orderId.toString(), "status" to status.toString(), "type" to type.toString())
            val response = dealDataBeforeUse(apiCall { ApiHolder.consultantApi().getMyConsultOrderDetail(params) })
            loading.value = false
            // Failure or a missing body leaves the previous detail untouched.
            if (response.result == 1 && response.data != null) {
                detail.value = response.data
            }
        }
    }
}
