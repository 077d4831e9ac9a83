/*
 * Fetches the top-level category list for the psychological test page and yields a ResponseBean
 * instead of throwing, except when the coroutine is cancelled. Errors are logged and converted by
 * ApiException, while received responses with result 403, 1000, 1001 or 1002 log the user out,
 * post SystemEvent(1) and cancel the calling scope.
 */
package com.norvino.sopan.ui.home.psychological

import app.common.Logger
import app.remote.core.api.ApiHolder
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.norvino.sopan.api.ApiException
import com.norvino.sopan.bean.TitleListData
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

/**
 * 获取心理测试（scale）页的顶层内容
 * 不管接口返回什么，均返回ResponseBean
 */
suspend fun CoroutineScope.getTitleSortApiCall(): ResponseBean<List<TitleListData>> {
    return run {
        try {
            // On an error other than cancellation this logs, posts a ZhaoLogEvent with code 1000
            // and returns from the function directly, so apply runs only on a received response.
            ApiHolder.scaleApi.getCategory()!!
        } catch (e: Throwable) {
            // Cancellation must propagate; otherwise the catch-all would turn it into an ordinary
            // error response.
            if (e is CancellationException) throw e
            Log.e("HealthRequest", "request error", e)
            // A null body from getCategory fails the !! with a NullPointerException, which also
            // lands here and becomes an error response.
            val exception = ApiException.fromThrowable(e)
            EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
            //发送日志
            return exception.toResponse()
        }.apply {
            if (result == 403 || result == 1001 || result == 1000 || result == 1002) {


                Logger.e("HealthRequest", "request auth invalid")
                CurrentData.getInstance().logout()
                EventBus.getDefault().post(SystemEvent(1))
                cancel()

            }
        }
    }

}
