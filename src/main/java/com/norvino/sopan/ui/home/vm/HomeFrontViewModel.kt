package com.norvino.sopan.ui.home.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.remote.core.api.ApiHolder
import com.norvino.sopan.api.apiCall
import com.norvino.sopan.bean.HomeOrderNotice
import com.norvino.sopan.bean.HomePageBean
import com.norvino.sopan.framework.vm.IViewModel
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import kotlinx.coroutines.launch

/**
 * The home tab's data: the first page of cards, the following pages by cursor, and the next
 * appointment. Each request posts one value: the payload when result is 1, otherwise null.
 */
class HomeFrontViewModel : IViewModel() {

    private val homePage = MutableLiveData<HomePageBean?>()
    private val cardPage = MutableLiveData<CommonPageBean<CommonCardBean<Any>>?>()
    private val orderNotice = MutableLiveData<HomeOrderNotice?>()
    private val loading = MutableLiveData<Boolean>()
    private val refreshing = MutableLiveData<Boolean>()

    fun getHomePage(): LiveData<HomePageBean?> = homePage
    fun getCardPage(): LiveData<CommonPageBean<CommonCardBean<Any>>?> = cardPage
    fun getOrderNotice(): LiveData<HomeOrderNotice?> = orderNotice
    fun getLoading(): LiveData<Boolean> = loading
    fun getRefreshing(): LiveData<Boolean> = refreshing

    /**
     * The first page; showLoading shows the loading view while it loads.
     */
    fun loadHomePage(showLoading: Boolean = false) {
        if (showLoading) {
            loading.value = true
        }
        viewModelScope.launch {
            val item = dealDataBeforeUse(apiCall { ApiHolder.homeApi.getModifiedHomePage() })
            homePage.postValue(if (item.result == 1) item.data else null)
            loading.postValue(false)
            refreshing.postValue(false)
        }
    }

    /**
     * The cards after the first page, from the given cursor.
     */
    fun loadMore(cursor: Int?) {
        viewModelScope.launch {
            val params = hashMapOf("limit" to "10")
            if (cursor != null) {
                params["cursor"] = cursor.toString()
            }
            val item = dealDataBeforeUse(apiCall { ApiHolder.homeApi.getContentList(params) })
            cardPage.postValue(if (item.result == 1) item.data else null)
            refreshing.postValue(false)
        }
    }

    /**
     * The next appointment, asked again whenever the tab shows.
     */
    fun reload() {
        viewModelScope.launch {
            val item = dealDataBeforeUse(apiCall { ApiHolder.homeApi.getMyAppointment() })
            orderNotice.postValue(if (item.result == 1) item.data else null)
        }
    }
}
