/*
 * Loads consultant details through ConsultDetailApiCall, publishes them on success, clears the
 * loading flag, then starts the evaluation refresh for the same doctorId.
 */
package com.norvino.sopan.ui.home.consultation.vm

import androidx.lifecycle.MutableLiveData

class ConsultDetailTask(
    private val model: ConsultantDetailViewModel,
    private val doctorId: String,
) {

    suspend fun run() {
        val response =
            model.dealDataBeforeUse(ConsultDetailApiCall(doctorId).call())
        // Only result 1 with non-null data updates consultDetail.
        if (response.result == 1 && response.data != null) {
            (model.consultDetail as MutableLiveData).postValue(response.data)
        }
        // Loading is cleared on success and failure alike, and refreshEvaluate starts only after
        // the detail call has returned.
        model.loading.postValue(false)
        model.refreshEvaluate(doctorId)
    }

}
