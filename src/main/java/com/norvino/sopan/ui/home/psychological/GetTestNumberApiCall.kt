package com.norvino.sopan.ui.home.psychological

import app.common.Logger
import app.remote.core.api.ApiHolder
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.norvino.sopan.api.ApiException
import com.norvino.sopan.bean.TestNumBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

/**
 * 获取当前用户已经做过的测试量
 * 不管接口返回什么，均返回ResponseBean
 * @return 封装后的接口返回内容
 */
suspend fun CoroutineScope.getTestNumberApiCall(): ResponseBean<TestNumBean> {
    return run {
        try {
            // The return in catch exits the whole function, so the apply block below only sees
            // real responses and failures other than cancellation never throw to the caller.
            ApiHolder.scaleApi.getFinishNumber()!!//获取当前用户已经做过的测试量
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            Log.e("HealthRequest", "request error", e)
            val exception = ApiException.fromThrowable(e)
            EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
            //发送日志
            return exception.toResponse()
        }.apply {

            if (result == 403 || result == 1001 || result == 1000 || result == 1002) {
                Logger.e("HealthRequest", "request auth invalid")
                CurrentData.getInstance().logout()
                EventBus.getDefault().post(SystemEvent(1))
                // This cancels the caller's scope, not just this call, and the response is still
                // returned.
                cancel()
            }
        }
    }

}
