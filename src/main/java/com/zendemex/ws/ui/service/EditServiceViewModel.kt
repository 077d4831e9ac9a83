/*
 * Holds the service editor's values and has no logic of its own. Each LiveData starts without a
 * value and is filled by the screens that edit the service. EditServiceFragment2 takes the
 * instance from the activity's ViewModelProvider, so every step shares these values. Because it
 * extends AndroidViewModel, it is built with a factory that supplies the Application, as
 * EditServiceFragment2 does.
 */
package com.zendemex.ws.ui.service

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.zendemex.ws.bean.BaseServiceInfoParser
import com.zendemex.ws.bean.DoctorLongServiceItemParser
import com.zendemex.ws.bean.ProvinceParser
import com.zendemex.ws.bean.SaveServiceBean
import com.zendemex.ws.bean.ServiceOtherModeParser
import com.zendemex.ws.bean.TagParser
import com.zendemex.ws.bean.TagSortBean

/** The service editor's state, shared by EditServiceActivity and its step fragments. */
class EditServiceViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * When unset, EditServiceFragment2 sends 0 in the save request.
     */
    val serviceId = MutableLiveData<Long>()
    val baseServiceInfo = MutableLiveData<BaseServiceInfoParser>()
    val tagTreeList = MutableLiveData<MutableList<TagParser>>()
    val tagSortList = MutableLiveData<MutableList<TagSortBean>>()
    val longServiceList = MutableLiveData<List<DoctorLongServiceItemParser>>()
    val provinceList = MutableLiveData<List<ProvinceParser>>()
    val serviceDetail = MutableLiveData<SaveServiceBean>()
    val serviceOtherList = MutableLiveData<MutableList<ServiceOtherModeParser>>()
    /**
     * Read by EditServiceFragment2's save, which does nothing while this has no value.
     */
    val saveServiceBean = MutableLiveData<SaveServiceBean>()
}
