package com.norvino.sopan.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norvino.sopan.bean.HobbyBean;

/**
 * The group shown by a group page, shared by the page and its tabs.
 */
public class HobbyDetailViewModel extends ViewModel {
    private final MutableLiveData<HobbyBean> hobby = new MutableLiveData<>();

    public LiveData<HobbyBean> getHobbyLiveData() {
        return hobby;
    }

    public void setHobby(HobbyBean hobbyBean) {
        hobby.setValue(hobbyBean);
    }
}
