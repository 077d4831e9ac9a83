/*
 * Sends follow or unfollow for a user and exposes the resulting state. Both calls share request.
 * It runs the API call on the IO dispatcher inside viewModelScope, turns a thrown error into a
 * response through ApiException and hands it to dealDataBeforeUse. Only then does it publish the
 * state.
 */
package com.norvino.sopan.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.remote.core.api.ApiHolder
import com.ixrorel.basic.bean.ResponseBean
import com.norvino.sopan.api.ApiException
import com.norvino.sopan.framework.vm.IViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 关注、取消关注一个用户；成功后 followState 为服务端返回的关注状态（1 已关注，3 相互关注，其余未关注）
 */
open class FollowViewModel : IViewModel() {

    private val followState = MutableLiveData<Int>()

    fun getFollowState(): LiveData<Int> = followState

    fun follow(userId: String) {
        request { ApiHolder.userApi.follow(userId) }
    }

    fun unFollow(userId: String) {
        request { ApiHolder.userApi.unFollow(userId) }
    }

    /**
     * call may also return null. Whatever comes back still goes through dealDataBeforeUse.
     */
    private fun request(call: suspend () -> ResponseBean<Int>?) {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                try {
                    call()
                } catch (error: Throwable) {
                    // A failure becomes an ordinary response instead of escaping the coroutine, so
                    // the code after withContext still runs.
                    ApiException.fromThrowable(error).toResponse()
                }
            }
            dealDataBeforeUse(response).also {
                // Only result 1 with non-null data changes followState. For example, data 3 posts
                // 3 for mutual follow. Any other outcome keeps the last posted value.
                if (it.result == 1) {
                    it.data?.let { state -> followState.postValue(state) }
                }
            }
        }
    }
}
