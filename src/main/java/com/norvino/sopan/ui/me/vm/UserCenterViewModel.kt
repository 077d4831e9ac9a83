/*
 * Loads user-center data from remote APIs and publishes each result through its own LiveData
 * field. Every method that calls an API launches a coroutine in viewModelScope, wraps the call in
 * apiCall, and passes the response through dealDataBeforeUse. It then posts item.data when result
 * is 1 and data is non-null, and posts null otherwise. Observers must therefore treat null as a
 * failed or empty load. The requests are independent of each other, and a draft save is the only
 * call that posts nothing.
 */
package com.norvino.sopan.ui.me.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import androidx.lifecycle.viewModelScope
import com.norvino.sopan.api.apiCall
import com.norvino.sopan.bean.ApplyStatusParser
import com.norvino.sopan.bean.SettingNumberBean
import com.norvino.sopan.bean.UniversityFeedNormalBean
import com.norvino.sopan.bean.UserFunctionBean
import com.norvino.sopan.framework.vm.IViewModel
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.bean.SimpleDataBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.ws.bean.DrConsultInfoBean
import app.remote.core.api.ApiHolder
import kotlinx.coroutines.launch

class UserCenterViewModel: IViewModel() {

    /**
     * Filled by getUserInfo with the profile fetched for the current user's displayId.
     */
    val memberBean = MutableLiveData<MemberBean>()


    /**
     * Typed Any because it only carries whatever sendLog returns; uploadLog posts it.
     */
    val logBean = MutableLiveData<Any>()

    /**
     * Posted by getUserRelatedNum from getCmsInfo.
     */
    val settingNumberBean = MutableLiveData<SettingNumberBean>()

    /**
     * Posted by getDoctorStatus.
     */
    val simpleDataBean = MutableLiveData<SimpleDataBean>()

    /**
     * Posted by shareApp with the shareAPP response.
     */
    val universityFeedNormalBean = MutableLiveData<UniversityFeedNormalBean>()

    /**
     * Posted by checkApplyStatus from the resume examine status.
     */
    val applyStatusParser = MutableLiveData<ApplyStatusParser>()

    /**
     * Posted by getUserFunction.
     */
    val userFunctionBean = MutableLiveData<UserFunctionBean>()


    /**
     * Posted by getDrInfo from the consultant API.
     */
    val drInfo = MutableLiveData<DrConsultInfoBean>()

    fun getDrInfo() {
        viewModelScope.launch {
            val item = dealDataBeforeUse(apiCall {
                ApiHolder.consultantApi().getDoctorConsultInfo()
            })
            // A response counts as success only when result is 1 and data is non-null. For
            // example, result 1 with null data, or result 0 with data, posts null.
            if (item.result == 1 && item.data != null) {
                // postValue can be called from any thread; if several posts land before the main
                // thread runs, observers see only the last one.
                drInfo.postValue(item.data)
            }else{
                drInfo.postValue(null)
            }
        }
    }


    fun getDoctorStatus() {
        viewModelScope.launch {
            val item = dealDataBeforeUse(apiCall {
                ApiHolder.userApi.getDoctorStatus()
            })
            if (item.result == 1 && item.data != null) {
                simpleDataBean.postValue(item.data)
            }else{
                simpleDataBean.postValue(null)
            }
        }
    }



    fun checkApplyStatus() {
        viewModelScope.launch {
            val item = dealDataBeforeUse(apiCall {
                ApiHolder.userApi.getResumeExamineStatus()
            })
            if (item.result == 1 && item.data != null) {
                applyStatusParser.postValue(item.data)
            }else{
                applyStatusParser.postValue(null)
            }

        }
    }

    /**
     * Holds the resume as a raw JsonObject, so readers pick fields by key.
     */
    val resume = MutableLiveData<JsonObject>()

    /**
     * Only non-draft saves post here.
     */
    val resumeSaved = MutableLiveData<Any>()

    fun getResume() {
        viewModelScope.launch {
            val item = dealDataBeforeUse(apiCall {
                ApiHolder.consultantApi().getPersonalResume()
            })
            if (item.result == 1 && item.data != null) {
                resume.postValue(item.data)
            }else{
                resume.postValue(null)
            }
        }
    }

    /** A draft is kept by the server without a post: the form stays open. */
    fun saveResume(body: Map<String, String>, draft: Boolean = false) {
        viewModelScope.launch {
            val item = dealDataBeforeUse(apiCall {
                // The same body goes to either endpoint; only the draft flag picks the path.
                if (draft) ApiHolder.consultantApi().savePersonalResumeDraft(body)
                else ApiHolder.consultantApi().savePersonalResume(body)
            })
            // The draft response is discarded, so resumeSaved observers get no callback for
            // drafts.
            if (draft) return@launch
            if (item.result == 1 && item.data != null) {
                resumeSaved.postValue(item.data)
            }else{
                resumeSaved.postValue(null)
            }
        }
    }

    // Only starts an empty coroutine.
    fun getListenerDoctorInfo() {
        viewModelScope.launch { }
    }



    fun uploadLog(item: String) {
        viewModelScope.launch {
            // Inside this initializer, item still means the String parameter; the new val shadows
            // it only after this statement.
            val item = dealDataBeforeUse(apiCall {
                ApiHolder.logApi.sendLog(item)
            })
            if (item.result == 1 && item.data != null) {
                logBean.postValue(item.data)
            }else{
                logBean.postValue(null)
            }

        }
    }


    fun getUserInfo() {
        // Built before launching, so displayId is read from CurrentData at call time, not when the
        // request runs.
        val data = HashMap<String, String>(2)
        data["displayId"] = CurrentData.user().memberBean.displayId
        data["appId"] = "10000"
        viewModelScope.launch {
            val item = dealDataBeforeUse(apiCall {
                ApiHolder.userApi.getProfile(data)
            })
            if (item.result == 1 && item.data != null) {
                memberBean.postValue(item.data)
            }else{
                memberBean.postValue(null)
            }
        }
    }


    fun getUserRelatedNum() {
        viewModelScope.launch {
            val item = dealDataBeforeUse(apiCall {
                ApiHolder.userApi.getCmsInfo()
            })
            if (item.result == 1 && item.data != null) {
                settingNumberBean.postValue(item.data)
            }else{
                settingNumberBean.postValue(null)
            }
        }
    }


    fun getUserFunction() {
        viewModelScope.launch {
            val item = dealDataBeforeUse(apiCall {
                ApiHolder.userApi.getProfileFunctions()
            })
            if (item.result == 1 && item.data != null) {
                userFunctionBean.postValue(item.data)
            }else{
                userFunctionBean.postValue(null)
            }

        }
    }

    fun shareApp() {
        viewModelScope.launch {
            val item = dealDataBeforeUse(apiCall {
                ApiHolder.userApi.shareAPP()
            })
            if (item.result == 1 && item.data != null) {
                universityFeedNormalBean.postValue(item.data)
            }else{
                universityFeedNormalBean.postValue(null)
            }
        }
    }


}
