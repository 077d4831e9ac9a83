/*
 * Fetches coupons through CouponDetailApiCall and posts them to couponDetail only when the result
 * is 1 and data is non-null.
 */
package com.norvino.sopan.ui.home.consultation.vm

import androidx.lifecycle.MutableLiveData

class CouponDetailTask(
    private val model: ConsultantDetailViewModel,
    private val params: Map<String, String>,
) {

    suspend fun run() {
        val response =
            model.dealDataBeforeUse(CouponDetailApiCall(params).call())
        // On failure couponDetail keeps its old value, and unlike ConsultDetailTask the loading
        // flag is never touched.
        if (response.result == 1 && response.data != null) {
            (model.couponDetail as MutableLiveData).postValue(response.data)
        }
    }

}
