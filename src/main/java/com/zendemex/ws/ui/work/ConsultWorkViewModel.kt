/*
 * Keeps each result in a private MutableLiveData and hands out only read-only LiveData, so only
 * this class can change them. Every loader goes through load: success stores the parsed data,
 * failure stores null, and completion clears the loading flag. loadCalendar and loadDay set
 * loading to true first; the other two loaders do not, yet still clear it when they finish.
 * loadCalendar and loadDay share one path, and the date parameter decides between the whole
 * calendar and one day.
 */
package com.zendemex.ws.ui.work

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.norvino.sopan.bean.ApplyStatusParser
import com.zendemex.base.task.CmsAlbumTask
import com.zendemex.ws.bean.ConsultParser
import com.zendemex.ws.bean.DrConsultInfoBean
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The workbench's data: the loading state, the resume review state, the counsellor's info, the
 * calendar and one day's consultations, each loaded on the fragment's call.
 */
class ConsultWorkViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    /**
     * Turned off by any request's completion, including those of loadApplyStatus and
     * loadConsultInfo.
     */
    private val loading = MutableLiveData<Boolean>()
    private val applyStatus = MutableLiveData<ApplyStatusParser>()
    private val consultInfo = MutableLiveData<DrConsultInfoBean>()
    private val dayList = MutableLiveData<List<ConsultParser>>()
    private val calendar = MutableLiveData<List<ConsultParser>>()

    /**
     * Exposed as LiveData so observers cannot set values.
     */
    fun loadingState(): LiveData<Boolean> = loading

    fun applyStatusData(): LiveData<ApplyStatusParser> = applyStatus

    fun consultInfoData(): LiveData<DrConsultInfoBean> = consultInfo

    fun dayListData(): LiveData<List<ConsultParser>> = dayList

    fun calendarData(): LiveData<List<ConsultParser>> = calendar

    fun loadApplyStatus() {
        load(CmsAlbumTask("/zendemex/Consultant/getPersonalResumeExamineStatus",
            object : TypeToken<ResponseBean<ApplyStatusParser>>() {}.type), applyStatus)
    }

    fun loadConsultInfo() {
        load(CmsAlbumTask("/zendemex/Consultant/getDoctorConsultInfo",
            object : TypeToken<ResponseBean<DrConsultInfoBean>>() {}.type), consultInfo)
    }

    fun loadCalendar() {
        loading.value = true
        load(CmsAlbumTask("/zendemex/Consultant/getServiceCalendar",
            object : TypeToken<ResponseBean<List<ConsultParser>>>() {}.type), calendar)
    }

    fun loadDay(date: String) {
        loading.value = true
        // Same path as loadCalendar; adding the date makes the answer go to dayList.
        load(CmsAlbumTask<List<ConsultParser>>("/zendemex/Consultant/getServiceCalendar",
            object : TypeToken<ResponseBean<List<ConsultParser>>>() {}.type).apply { addParams("date", date) }, dayList)
    }

    private fun <T> load(task: CmsAlbumTask<T>, target: MutableLiveData<T>) {
        disposables.add(HttpTool.start(task, object : Response<T> {
            override fun onSuccess(data: T) {
                target.value = data
            }

            override fun onFailure(code: Int, msg: String?) {
                // Observers receive null on failure and must handle it.
                target.value = null
            }

            override fun onWillComplete(code: Int) {
                // With two requests running, the first to finish already turns loading off.
                loading.value = false
            }
        }))
    }

    override fun onCleared() {
        // Disposes every running request, so no callback writes after the ViewModel is cleared.
        disposables.clear()
    }
}
