/*
 * Feeds the tests home page, one coroutine per request. Each request writes only its own stream,
 * so the requests can run in any order. Only requestPopularAndNews lowers refreshState, after
 * posting its data, so the page's refresh ends when that request finishes, whatever the others are
 * doing. The title and count calls run on Dispatchers.IO. The test status is delegated to
 * getTestStatusBlock, which receives this view model.
 */
package com.norvino.sopan.ui.home.psychological

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.remote.core.api.ApiHolder
import com.norvino.sopan.api.apiCall
import com.norvino.sopan.bean.PopularAndNewsBean
import com.norvino.sopan.bean.PsyMarqueeBean
import com.norvino.sopan.bean.PsyTestBean
import com.norvino.sopan.bean.TestNumBean
import com.norvino.sopan.bean.TestStatusBean
import com.norvino.sopan.bean.TitleListData
import com.norvino.sopan.framework.vm.IViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Data of the tests home page. Each request posts one value: the payload when result is 1,
 * otherwise null. refreshState goes false when the page's pull-to-refresh may end.
 */
class PsychologicalHomeViewModel : IViewModel() {

    /**
     * Only ever set to false in this class.
     */
    private val refreshState = MutableLiveData<Boolean>()
    private val psyTestData = MutableLiveData<PsyTestBean?>()
    private val marqueeList = MutableLiveData<List<PsyMarqueeBean>?>()
    private val popularAndNews = MutableLiveData<PopularAndNewsBean?>()
    private val titleList = MutableLiveData<List<TitleListData>?>()
    private val testNum = MutableLiveData<TestNumBean?>()
    /**
     * Public and mutable, unlike the other streams; getTestStatus returns this same object.
     */
    val statusLiveData = MutableLiveData<TestStatusBean?>()

    fun getRefreshState(): LiveData<Boolean> = refreshState
    fun getPsyTestData(): LiveData<PsyTestBean?> = psyTestData
    fun getMarqueeList(): LiveData<List<PsyMarqueeBean>?> = marqueeList
    fun getPopularAndNews(): LiveData<PopularAndNewsBean?> = popularAndNews
    fun getTitleList(): LiveData<List<TitleListData>?> = titleList
    fun getTestNum(): LiveData<TestNumBean?> = testNum
    fun getTestStatus(): LiveData<TestStatusBean?> = statusLiveData

    fun hideLoading() {
        // postValue lets this be called from threads other than the main one.
        refreshState.postValue(false)
    }

    fun requestPsyTestData(type: String) {
        viewModelScope.launch {
            val item = dealDataBeforeUse(apiCall { ApiHolder.scaleApi.getScaleBanner(type) })
            psyTestData.postValue(if (item.result == 1) item.data else null)
        }
    }

    fun requestMarqueeList() {
        viewModelScope.launch {
            val item = dealDataBeforeUse(apiCall { ApiHolder.scaleApi.getRunningLamp() })
            marqueeList.postValue(if (item.result == 1) item.data else null)
        }
    }

    fun requestPopularAndNews() {
        viewModelScope.launch {
            val item = dealDataBeforeUse(apiCall { ApiHolder.scaleApi.getPopularAndNews() })
            popularAndNews.postValue(if (item.result == 1) item.data else null)
            // Runs after popularAndNews is posted, on failure as well.
            hideLoading()
        }
    }

    fun requestTitleList() {
        viewModelScope.launch {
            // The call is made on the IO dispatcher; its result is checked back on
            // viewModelScope's main dispatcher.
            val item = dealDataBeforeUse(withContext(Dispatchers.IO) { getTitleSortApiCall() })
            titleList.postValue(if (item.result == 1) item.data else null)
        }
    }

    fun requestTestNum() {
        viewModelScope.launch {
            val item = dealDataBeforeUse(withContext(Dispatchers.IO) { getTestNumberApiCall() })
            testNum.postValue(if (item.result == 1) item.data else null)
        }
    }

    fun requestTestStatus(scaleId: String?) {
        // A null scaleId returns before any request, so the status stream keeps its last value.
        scaleId ?: return
        viewModelScope.launch {
            // The view model is passed in so the block can publish the status itself.
            getTestStatusBlock(this@PsychologicalHomeViewModel, scaleId)
        }
    }
}
