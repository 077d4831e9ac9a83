/*
 * Loads the list of received score comments for the given params on the IO dispatcher. It returns
 * a response instead of throwing, except on cancellation. Errors are logged, posted as a log event
 * and converted through ApiException. Results 403, 1000, 1001 or 1002 log the user out and post
 * SystemEvent(1).
 */
package com.norvino.sopan.ui.home.consultation.vm

import app.common.Logger
import com.ixrorel.basic.log.Log
import com.norvino.sopan.api.ApiException
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import app.remote.core.api.ApiHolder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 用户评论
 */
class EvaluateDataApiCall(private val params: Map<String, String>) {

    suspend fun call() = withContext(Dispatchers.IO) {
        val response = try {
            ApiHolder.consultantApi().getScoreCommentReceiverList(params)
        } catch (e: Throwable) {
            // Cancellation must propagate, so it is rethrown before any logging or conversion.
            if (e is CancellationException) throw e
            Log.e("HealthRequest", "request error", e)
            val exception = ApiException.fromThrowable(e)
            EventBus.getDefault().post(
                ZhaoLogEvent("", "", 1000,
                    exception.message))
            // A thrown error ends here with the converted response, so the auth check below
            // applies only to returned responses.
            return@withContext exception.toResponse()
        }
        // These result codes mean the login is no longer valid
        if (response?.result == 403
            || response?.result == 1001
            || response?.result == 1000
            || response?.result == 1002) {
            Logger.e("HealthRequest", "request auth invalid")
            CurrentData.getInstance().logout()
            EventBus.getDefault().post(SystemEvent(1))
            // cancel() cancels the job of this withContext scope once logout and the event post
            // have been done.
            cancel()
        }
        // If the API returned null, every safe-call comparison is false and null is returned
        // unchanged.
        return@withContext response
    }

}
