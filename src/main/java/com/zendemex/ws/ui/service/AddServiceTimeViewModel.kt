/*
 * Each public call starts one request and keeps its disposable, so onCleared can stop them all.
 * refresh, selectDate and loadServiceList go through load, which writes the parsed data to the
 * given LiveData on success and sets requestState on failure. deleteTime has its own callback and
 * reports both outcomes through operateResult only. refresh and selectDate hit the same calendar
 * path: without a date it fills dateList, and with one it fills serviceTimeList.
 */
package com.zendemex.ws.ui.service

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.task.CmsAlbumTask
import com.zendemex.ws.bean.ConsultParser
import com.zendemex.ws.bean.ServiceOtherModeParser
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The schedule editor's data: the calendar (dateList), one day's time blocks (serviceTimeList),
 * the outcome of a delete (operateResult), and the services that fit a block's length.
 * requestState turns true when a request fails.
 */
class AddServiceTimeViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    /**
     * Only ever set to true. Setting the same value again still notifies observers, so each
     * failure reaches them.
     */
    val requestState = MutableLiveData<Boolean>()
    val dateList = MutableLiveData<List<ConsultParser>>()
    val serviceTimeList = MutableLiveData<List<ConsultParser>>()
    val operateResult = MutableLiveData<Boolean>()
    val serviceListData = MutableLiveData<ResponseDataBeanInt<ServiceOtherModeParser>>()

    fun refresh() {
        load(CmsAlbumTask("/zendemex/Consultant/getServiceCalendar",
            object : TypeToken<ResponseBean<List<ConsultParser>>>() {}.type), dateList)
    }

    fun selectDate(date: String) {
        // The same path as refresh, narrowed by the date parameter, with the answer going to
        // serviceTimeList instead of dateList.
        load(CmsAlbumTask<List<ConsultParser>>("/zendemex/Consultant/getServiceCalendar",
            object : TypeToken<ResponseBean<List<ConsultParser>>>() {}.type).apply { addParams("date", date) }, serviceTimeList)
    }

    fun deleteTime(params: MutableMap<String, String>) {
        val task = CmsAlbumTask<Any>("/zendemex/Consultant/deleteServiceTime", object : TypeToken<ResponseBean<Any>>() {}.type)
        // Every entry is sent unchanged, so the caller decides the keys the server gets.
        params.forEach { (k, v) -> task.addParams(k, v) }
        disposables.add(HttpTool.start(task, object : Response<Any> {
            override fun onSuccess(data: Any?) {
                operateResult.value = true
            }

            override fun onFailure(code: Int, msg: String?) {
                // A failed delete is reported here only and leaves requestState untouched.
                operateResult.value = false
            }
        }))
    }

    fun loadServiceList(duration: String) {
        load(CmsAlbumTask<ResponseDataBeanInt<ServiceOtherModeParser>>("/zendemex/Consultant/getMyServiceItem",
            object : TypeToken<ResponseBean<ResponseDataBeanInt<ServiceOtherModeParser>>>() {}.type).apply {
            // Needs a signed-in member, because the doctorId comes from CurrentData.user().
            addParams("doctorId", CurrentData.user().memberBean.doctorId)
            // Asks only for services whose status is 1 that match the given duration.
            addParams("status", "1")
            addParams("duration", duration)
        }, serviceListData)
    }

    /**
     * Shared by every loader except deleteTime; the target type T matches the task's parsed type.
     */
    private fun <T> load(task: CmsAlbumTask<T>, target: MutableLiveData<T>) {
        disposables.add(HttpTool.start(task, object : Response<T> {
            override fun onSuccess(data: T) {
                target.value = data
            }

            override fun onFailure(code: Int, msg: String?) {
                requestState.value = true
            }
        }))
    }

    override fun onCleared() {
        // Disposes every running request, so no callback writes into LiveData after the ViewModel
        // is gone.
        disposables.clear()
    }
}
