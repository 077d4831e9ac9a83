/*
 * Backs the cashier screen, with one coroutine per request in viewModelScope, each publishing to
 * its own private LiveData. loadOrder fetches the pay details and closes the screen when they
 * can't be loaded. submitOrder pays and publishes the returned data, or the error message.
 * checkPayResult and requestCardList publish their payload on success and null otherwise.
 */
package com.norvino.sopan.ui.home.pay

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.remote.core.api.ApiHolder
import com.norvino.sopan.api.apiCall
import com.norvino.sopan.bean.CheckPayResultBean
import com.norvino.sopan.bean.PayInfoBean
import com.norvino.sopan.bean.PickWineEntity
import com.norvino.sopan.framework.vm.IViewModel
import com.zendemex.base.bean.CommonCardBean
import kotlinx.coroutines.launch

/**
 * The consultation cashier: the order's pay details, paying it, its pay status and the cards
 * recommended after paying.
 */
class PayViewModel : IViewModel() {

    private val loading = MutableLiveData<Boolean>()
    private val close = MutableLiveData<Boolean>()
    private val payInfo = MutableLiveData<PayInfoBean?>()
    private val pickWine = MutableLiveData<PickWineEntity?>()
    private val cardList = MutableLiveData<List<CommonCardBean<Any>>?>()
    private val checkPayResult = MutableLiveData<CheckPayResultBean?>()
    private val message = MutableLiveData<String>()

    fun loadingLive(): LiveData<Boolean> = loading
    fun closeLive(): LiveData<Boolean> = close
    fun payInfoLive(): LiveData<PayInfoBean?> = payInfo
    fun pickWineLive(): LiveData<PickWineEntity?> = pickWine
    fun cardListData(): LiveData<List<CommonCardBean<Any>>?> = cardList
    fun checkPayResultData(): LiveData<CheckPayResultBean?> = checkPayResult
    fun messageData(): LiveData<String> = message

    /** An order that can't be loaded (gone or closed) closes the cashier. */
    fun loadOrder(orderId: String) {
        // Raised before the coroutine starts and lowered once the response arrives.
        loading.value = true
        viewModelScope.launch {
            val response = dealDataBeforeUse(apiCall { ApiHolder.payApi.getPayDetails(mapOf("orderId" to orderId)) })
            loading.value = false
            // Both conditions are needed; result 1 with a null body also closes the cashier.
            if (response.result == 1 && response.data != null) {
                payInfo.value = response.data
            } else {
                // The server's message is published before close, so an observer can show it as
                // the screen closes.
                message.value = response.msg
                close.value = true
            }
        }
    }

    fun submitOrder(orderId: String, payCode: String) {
        viewModelScope.launch {
            val params = mapOf("orderId" to orderId, "payCode" to payCode)
            val response = dealDataBeforeUse(apiCall { ApiHolder.payApi.doPay(params) })
            // Lowered whatever the outcome, though this method never raises it.
            loading.value = false
            if (response.result == 1) {
                // A result of 1 with a null body still publishes null here.
                pickWine.value = response.data
            } else {
                message.value = response.msg
            }
        }
    }

    fun checkPayResult(orderId: String?) {
        viewModelScope.launch {
            val response = dealDataBeforeUse(apiCall {
                // A null orderId is sent as the text "null".
                ApiHolder.payApi.checkAlbumPayStatus(mapOf("orderId" to orderId.toString()))
            })
            checkPayResult.value = if (response.result == 1) response.data else null
        }
    }

    fun requestCardList() {
        viewModelScope.launch {
            val response = dealDataBeforeUse(apiCall { ApiHolder.payApi.getPaySuccess() })
            // A failed request publishes null rather than leaving the last list.
            cardList.value = if (response.result == 1) response.data else null
        }
    }
}
