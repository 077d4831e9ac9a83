/*
 * Loads a doctor's summary for the video list screen and publishes it through doctorData,
 * alongside the follow handling inherited from FollowViewModel. getDoctorSimpleInfo runs the
 * request on the IO dispatcher inside viewModelScope, so the request is cancelled together with
 * the view model. A thrown error is logged, posted as a ZhaoLogEvent and converted into a
 * response, while the auth-failure result codes log the user out instead. Only a result of 1 with
 * non-null data reaches observers.
 */
package com.norvino.sopan.video.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixrorel.basic.log.Log
import com.norvino.sopan.api.ApiException
import com.norvino.sopan.bean.ConsultantSimpleBean
import com.norvino.sopan.vm.FollowViewModel
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import app.common.Logger
import app.remote.core.api.ApiHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class VideoListViewModel : FollowViewModel() {
    /**
     * Filled with postValue from a coroutine and observed by the activity.
     */
    val doctorData = MutableLiveData<ConsultantSimpleBean>()

    fun getDoctorSimpleInfo(doctorId: String?) {
        // A null or empty id sends no request and leaves doctorData unchanged.
        if (doctorId.isNullOrEmpty()) {
            return
        }
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                val bean = try {
                    ApiHolder.consultantApi().getDoctorInfo(doctorId)
                } catch (error: Throwable) {
                    Log.e("HealthRequest", "request error", error)
                    val apiException = ApiException.fromThrowable(error)
                    //发送消息
                    EventBus.getDefault().post(ZhaoLogEvent(
                        "",
                        "",
                        1000,
                        apiException.message
                    ))

                    // Returning the converted exception lets a failure pass through the same
                    // result handling below instead of propagating.
                    return@withContext apiException.toResponse()
                }
                // Codes 403, 1000, 1001 and 1002 log out the current user, post SystemEvent(1) and
                // cancel this scope, so withContext throws and nothing is posted.
                when (bean?.result) {
                    403, 1001, 1000, 1002 -> {
                        Logger.e("HealthRequest", "request auth invalid")
                        CurrentData.getInstance().logout()
                        EventBus.getDefault().post(SystemEvent(1))
                        cancel()
                    }
                }
                bean
            }

            // Any result other than 1, and a result of 1 with null data, is dropped without
            // updating doctorData.
            dealDataBeforeUse(response).also {
                when (it.result) {
                    1 -> {
                        it.data?.also { data ->
                            doctorData.postValue(data)
                        }
                    }
                }
            }
        }

    }
}
