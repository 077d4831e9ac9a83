/*
 * Fetches one scale's test status by scaleId and returns a ResponseBean rather than throwing,
 * except on cancellation. Failures become error responses through ApiException, and a received
 * response passes through apply, which on any of four result codes logs the user out and cancels
 * the calling scope.
 */
package com.norvino.sopan.ui.home.psychological

import app.common.Logger
import app.remote.core.api.ApiHolder
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.norvino.sopan.api.ApiException
import com.norvino.sopan.bean.TestStatusBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

/**
 * 获取某测评的测试状态
 */
suspend fun CoroutineScope.getTestStatusApiCall(scaleId: String): ResponseBean<TestStatusBean> {
    return run {
        try {
            // Any throwable other than cancellation is turned into a ResponseBean by toResponse
            // and returned at once, which skips the auth check below.
            ApiHolder.scaleApi.getScaleStatus(scaleId)!!
        } catch (e: Throwable) {
            // Rethrown so that catching Throwable does not swallow coroutine cancellation.
            if (e is CancellationException) throw e
            Log.e("HealthRequest", "request error", e)
            val exception = ApiException.fromThrowable(e)
            EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
            //发送日志
            return exception.toResponse()
        }.apply {
            // For example, result 1002 triggers logout, SystemEvent(1) and cancel, while result 1
            // passes through unchanged.
            if (result == 403 || result == 1001 || result == 1000 || result == 1002) {
                Logger.e("HealthRequest", "request auth invalid")
                CurrentData.getInstance().logout()
                EventBus.getDefault().post(SystemEvent(1))
                // Cancels the receiver scope, yet apply still returns the response; that scope
                // stops at its next suspension point.
                cancel()
            }
        }
    }
}
