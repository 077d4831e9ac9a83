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
 * The workbench's data. The fragment calls it by short names: a() loading state, f() loads the
 * resume review state g(), h() the counsellor's info i(), j() the calendar l(), a(date) one day k().
 */
class ConsultWorkViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private val loading = MutableLiveData<Boolean>()
    private val applyStatus = MutableLiveData<ApplyStatusParser>()
    private val consultInfo = MutableLiveData<DrConsultInfoBean>()
    private val dayList = MutableLiveData<List<ConsultParser>>()
    private val calendar = MutableLiveData<List<ConsultParser>>()

    fun a(): LiveData<Boolean> = loading

    fun g(): LiveData<ApplyStatusParser> = applyStatus

    fun i(): LiveData<DrConsultInfoBean> = consultInfo

    fun k(): LiveData<List<ConsultParser>> = dayList

    fun l(): LiveData<List<ConsultParser>> = calendar

    fun f() {
        load(CmsAlbumTask("/zendemex/Consultant/getPersonalResumeExamineStatus",
            object : TypeToken<ResponseBean<ApplyStatusParser>>() {}.type), applyStatus)
    }

    fun h() {
        load(CmsAlbumTask("/zendemex/Consultant/getDoctorConsultInfo",
            object : TypeToken<ResponseBean<DrConsultInfoBean>>() {}.type), consultInfo)
    }

    fun j() {
        loading.value = true
        load(CmsAlbumTask("/zendemex/Consultant/getServiceCalendar",
            object : TypeToken<ResponseBean<List<ConsultParser>>>() {}.type), calendar)
    }

    fun a(date: String) {
        loading.value = true
        load(CmsAlbumTask<List<ConsultParser>>("/zendemex/Consultant/getServiceCalendar",
            object : TypeToken<ResponseBean<List<ConsultParser>>>() {}.type).apply { addParams("date", date) }, dayList)
    }

    private fun <T> load(task: CmsAlbumTask<T>, target: MutableLiveData<T>) {
        disposables.add(HttpTool.start(task, object : Response<T> {
            override fun onSuccess(data: T) {
                target.value = data
            }

            override fun onFailure(code: Int, msg: String?) {
                target.value = null
            }

            override fun onWillComplete(code: Int) {
                loading.value = false
            }
        }))
    }

    override fun onCleared() {
        disposables.clear()
    }
}
