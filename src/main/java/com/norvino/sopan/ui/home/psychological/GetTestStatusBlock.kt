/*
 * Loads a scale's test status on the IO dispatcher, filters it through the view model's
 * dealDataBeforeUse, publishes the outcome to statusLiveData and then hides the loading view.
 */
package com.norvino.sopan.ui.home.psychological

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取测试状态
 * 传入viewModel和scaleID， 以刷新liveData对象
 */
suspend fun CoroutineScope.getTestStatusBlock(viewModel: PsychologicalHomeViewModel,
                                              scaleId: String) {
    // 获取当前测评的做题状态信息
    val statusResponse = withContext(Dispatchers.IO) {
        getTestStatusApiCall(scaleId)//尝试获取做题状态
    }.let { response ->
        viewModel.dealDataBeforeUse(response)
    }


    //将内容放到liveData中
    if (statusResponse.result == 1 && statusResponse.data != null) {
        viewModel.statusLiveData.postValue(statusResponse.data)
    } else {
        // Any result other than 1, or missing data, posts null so observers see a cleared status.
        viewModel.statusLiveData.postValue(null)
    }
    //关闭loadingView
    viewModel.hideLoading()
}
