/*
 * Holds a consultant's detail screen data and the steps of ordering from them. Each loader
 * launches a coroutine in viewModelScope, builds string parameters, passes the API response
 * through dealDataBeforeUse, and publishes the payload when result is 1 or null otherwise. loading
 * is raised by loadConsultantHome and loadServiceList and lowered by loadServiceList and
 * createOrder. createOrder only lowers it, so a caller that wants a spinner sets the public
 * loading itself. Most streams are private and read through the getter functions; evaluateList and
 * loading are public and mutable.
 */
package com.norvino.sopan.ui.home.consultation.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.remote.core.api.ApiHolder
import com.norvino.sopan.api.apiCall
import com.norvino.sopan.bean.ConsultOrderBean
import com.norvino.sopan.bean.ConsultantEvaluateBean
import com.norvino.sopan.bean.ConsultantHomeBean
import com.norvino.sopan.bean.CouponBean
import com.norvino.sopan.bean.LongServiceDiscountBean
import com.norvino.sopan.bean.PayCouponBean
import com.norvino.sopan.bean.ServiceItemBean
import com.norvino.sopan.framework.vm.IViewModel
import kotlinx.coroutines.launch

/**
 * A consultant's detail and what ordering from them needs: coupons, service types, the long-service
 * discount and the order itself.
 */
class ConsultantDetailViewModel : IViewModel() {

    /**
     * Typed as LiveData, so outside callers can't set it; consultantHomeLiveData returns this same
     * object.
     */
    val consultDetail: LiveData<ConsultantHomeBean> = MutableLiveData()
    val couponDetail: LiveData<List<CouponBean>> = MutableLiveData()
    /**
     * Holds null after a failed request, as opposed to an empty list.
     */
    val evaluateList = MutableLiveData<List<ConsultantEvaluateBean>?>()
    val loading = MutableLiveData<Boolean>()
    private val payCoupon = MutableLiveData<PayCouponBean?>()
    private val serviceList = MutableLiveData<List<ServiceItemBean>?>()
    private val longServiceDiscount = MutableLiveData<LongServiceDiscountBean?>()
    private val order = MutableLiveData<ConsultOrderBean?>()

    fun consultantHomeLiveData(): LiveData<ConsultantHomeBean> = consultDetail
    fun payCouponLiveData(): LiveData<PayCouponBean?> = payCoupon
    fun serviceListLiveData(): LiveData<List<ServiceItemBean>?> = serviceList
    fun longServiceDiscountLiveData(): LiveData<LongServiceDiscountBean?> = longServiceDiscount
    fun loadingLiveData(): LiveData<Boolean> = loading
    fun orderLiveData(): LiveData<ConsultOrderBean?> = order

    fun loadConsultantHome(doctorId: String) {
        // Raised on the caller's thread before the coroutine starts; this method does not lower
        // it.
        loading.value = true
        viewModelScope.launch {
            // The whole load is handed to ConsultDetailTask together with this view model.
            ConsultDetailTask(this@ConsultantDetailViewModel, doctorId).run()
        }
    }

    /** The order's first page of evaluations of the consultant. */
    fun refreshEvaluate(doctorId: String) {
        viewModelScope.launch {
            // Always the first page, ten evaluations at most.
            val params = mapOf("receiverId" to doctorId, "page" to "1", "pageSize" to "10")
            val response = dealDataBeforeUse(EvaluateDataApiCall(params).call())
            // Uses postValue, while the other loaders set value directly on viewModelScope's main
            // dispatcher.
            evaluateList.postValue(if (response.result == 1) response.data?.list else null)
        }
    }

    fun loadPayCoupon(businessId: String, productId: String, price: String) {
        viewModelScope.launch {
            val params = mapOf("businessId" to businessId, "productId" to productId, "price" to price)
            val response = dealDataBeforeUse(apiCall { ApiHolder.consultantApi().getProductionCoupons(params) })
            payCoupon.value = if (response.result == 1) response.data else null
        }
    }

    fun loadServiceList(serviceId: Long) {
        loading.value = true
        viewModelScope.launch {
            // The Long is sent as decimal text, e.g. 42 becomes "42".
            val params = mapOf("serviceId" to serviceId.toString())
            val response = dealDataBeforeUse(apiCall { ApiHolder.consultantApi().getServiceInfo(params) })
            // Lowered before the result is published, on failure as well as success.
            loading.value = false
            serviceList.value = if (response.result == 1) response.data else null
        }
    }

    fun loadLongServiceDiscount(longServiceId: Long) {
        viewModelScope.launch {
            val params = mapOf("longServiceId" to longServiceId.toString())
            val response = dealDataBeforeUse(apiCall { ApiHolder.consultantApi().getLongServiceInfo(params) })
            longServiceDiscount.value = if (response.result == 1) response.data else null
        }
    }

    fun createOrder(params: HashMap<String, String>) {
        viewModelScope.launch {
            val response = dealDataBeforeUse(apiCall { ApiHolder.consultantApi().createServiceOrder(params) })
            // Lowered even though this method never raised it.
            loading.value = false
            order.value = if (response.result == 1) response.data else null
        }
    }
}
