/*
 * Loads the message screen's conversation list through two chained requests and exposes it through
 * LiveData. getGroupMessageList fetches a paged group list into the private systemList, then calls
 * getImMessageList, which fetches the user's groups and posts both lists merged into messageList,
 * system entries first. Each request runs on Dispatchers.IO inside viewModelScope and shares the
 * same handling: four result codes log the user out, post SystemEvent(1) and cancel the work,
 * while thrown failures are turned into a response by ApiException and reported through a
 * ZhaoLogEvent. removeMessage sends a removal through the same path but posts no LiveData itself.
 */
package com.norvino.sopan.ui.message.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.log.Log
import com.norvino.sopan.bean.MessageGroupBean
import com.norvino.sopan.framework.vm.IViewModel
import com.zendemex.base.bean.ResponsePageBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import app.common.Logger
import app.remote.core.api.ApiHolder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.HashMap

class MessageViewModel : IViewModel() {
    val loading = MutableLiveData<Boolean>()
    /**
     * Final list for the screen: null when both the system list and the IM list are missing or
     * empty, otherwise system entries followed by IM groups.
     */
    val messageList = MutableLiveData<List<MessageGroupBean>?>()
    /**
     * Written only by getGroupMessageList and read only by getImMessageList when merging; null
     * when the group request fails or returns no entries.
     */
    private val systemList = MutableLiveData<List<MessageGroupBean>?>()
    /**
     * refresh and removeResponse are both reset to false each time an IM fetch completes, whatever
     * its outcome.
     */
    val refresh = MutableLiveData<Boolean>()
    val removeResponse = MutableLiveData<Boolean>()

    private fun getImMessageList() {
        val map = HashMap<String, String>(2)
        map["businessId"] = "110001"
        // roleType is sent as text built from the cached roletype value, with 0 passed as the
        // default, for example "0".
        map["roleType"] = "" + UserDefaults.getInstance().getValue("roletype", 0)
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                try {
                    val result =
                        ApiHolder.groupApi.getUserGroups(map)!!
                    // These four result codes are handled as an invalid login: the session is
                    // cleared, SystemEvent(1) is broadcast, and cancel() cancels this scope so the
                    // response is not used.
                    if (result.result == 403 || result.result == 1001 || result.result == 1000 || result.result == 1002) {
                        Logger.e("HealthRequest", "request auth invalid")
                        CurrentData.getInstance().logout()
                        EventBus.getDefault().post(SystemEvent(1))
                        cancel()
                    }
                    result
                } catch (e: Throwable) {
                    // Cancellation, including the one started by cancel() above, is rethrown so it
                    // is not logged or reported as a request error.
                    if (e is CancellationException) throw e
                    Log.e("HealthRequest", "request error", e)
                    // Any other failure becomes a response object, so the code after withContext
                    // still runs and still resets refresh and posts messageList.
                    val exception = com.norvino.sopan.api.ApiException.fromThrowable(e)
                    EventBus.getDefault().post(
                        ZhaoLogEvent(
                            "",
                            "",
                            1000,
                            exception.message
                        )
                    )
                    exception.toResponse()
                }
            }
            val result =
                dealDataBeforeUse(response) as ResponseBean<List<MessageGroupBean>?>
            removeResponse.postValue(false)
            refresh.postValue(false)
            // Only result == 1 with non-null data counts as a usable IM list; anything else is
            // treated like an empty list.
            val list: List<MessageGroupBean>? =
                if (result.result == 1 && result.data != null) {
                    result.data
                } else {
                    null
                }
            // System messages come first, followed by the IM groups
            val beans = systemList.value
            // Example: two system entries and three IM groups give a five-item list with the
            // system entries first; if one side is empty the other is posted alone, and if both
            // are empty null is posted.
            if (beans.isNullOrEmpty()) {
                if (list == null || list.isEmpty()) {
                    messageList.postValue(null)
                } else {
                    messageList.postValue(list)
                }
            } else {
                if (list == null || list.isEmpty()) {
                    messageList.postValue(beans)
                } else {
                    val newList =
                        ArrayList<MessageGroupBean>(list.size + beans.size)
                    newList.addAll(beans)
                    newList.addAll(list)
                    messageList.postValue(newList)
                }
            }
        }
    }


    fun removeMessage(groupId: String) {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                try {
                    val result =
                        ApiHolder.groupApi.removeGroup(groupId)!!
                    // Same invalid-login handling as the list requests, keyed on the same four
                    // codes.
                    if (result.result == 403 || result.result == 1001 || result.result == 1000 || result.result == 1002) {
                        Logger.e("HealthRequest", "request auth invalid")
                        CurrentData.getInstance().logout()
                        EventBus.getDefault().post(SystemEvent(1))
                        cancel()
                    }
                    result
                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
                    Log.e("HealthRequest", "request error", e)
                    val exception = com.norvino.sopan.api.ApiException.fromThrowable(e)
                    EventBus.getDefault().post(
                        ZhaoLogEvent(
                            "",
                            "",
                            1000,
                            exception.message
                        )
                    )
                    exception.toResponse()
                }
            }
            // The outcome is only passed to dealDataBeforeUse; nothing is posted here, so the
            // visible list is not reloaded by this method.
            dealDataBeforeUse(response)
        }


    }

    fun getGroupMessageList() {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                try {
                    val result =
                        ApiHolder.groupApi.getGroupList()!!
                    if (result.result == 403 || result.result == 1001 || result.result == 1000 || result.result == 1002) {
                        Logger.e("HealthRequest", "request auth invalid")
                        CurrentData.getInstance().logout()
                        EventBus.getDefault().post(SystemEvent(1))
                        cancel()
                    }
                    result
                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
                    Log.e("HealthRequest", "request error", e)
                    val exception = com.norvino.sopan.api.ApiException.fromThrowable(e)
                    EventBus.getDefault().post(
                        ZhaoLogEvent(
                            "",
                            "",
                            1000,
                            exception.message
                        )
                    )
                    exception.toResponse()
                }
            }
            val result =
                dealDataBeforeUse(response) as ResponseBean<ResponsePageBean<MessageGroupBean>?>
            // Only result == 1 with data counts; a null or empty data.list, or any other result,
            // sets systemList to null.
            if (result.result == 1 && result.data != null) {
                val data =
                    result.data
                val list: List<MessageGroupBean>? =
                    data!!.list
                if (list.isNullOrEmpty()) {
                    systemList.postValue(null)
                } else {
                    systemList.postValue(list)
                }
            } else {
                systemList.postValue(null)
            }

            // Called only after systemList has been posted, so the IM fetch merges with it;
            // calling getImMessageList on its own would merge with whatever systemList already
            // held.
            getImMessageList()
        }


    }
}
