/*
 * Starts two network requests, an unread count and a code-based login, and reports each result
 * through a MutableLiveData of TaskObserverBean. Each public entry point puts a new
 * MutableLiveData into the shared liveData field before starting its request and returns that
 * instance. The callbacks read the field when they fire, so they post into whichever instance was
 * created last. The first TaskObserverBean argument tags the outcome: 1 with the payload on
 * success, 2 with message and status code on failure, and 0 with false from the login's
 * onWillComplete. Each request handle goes into disposables.
 */
package com.norvino.sopan.task;

import androidx.lifecycle.MutableLiveData;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.norvino.sopan.bean.TaskObserverBean;
import com.norvino.sopan.bean.WxTransBean;
import com.norvino.sopan.framework.vm.IViewModel;

import app.task.UnreadCountRequest;
import app.task.WxLoginRequest;

import app.disposable.DisposableHolder;

public class LoginViewModel extends IViewModel {

    /**
     * Holds every handle returned by HttpTool.start for the requests this view model begins.
     */
    public DisposableHolder disposables = new DisposableHolder();

    public MutableLiveData<TaskObserverBean> liveData;

    private void fetchCount() {
        UnreadCountRequest request = new UnreadCountRequest();
        disposables.add(HttpTool.start(request, new Response<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                liveData.setValue(new TaskObserverBean(1, integer));
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                liveData.setValue(new TaskObserverBean(2, msg, statusCode));
            }
        }));
    }

    /**
     * The new LiveData must be in the field before fetchCount runs, because the callbacks write to
     * the field and not to a local. onCount(3) is called as soon as the request has started,
     * before any result comes back.
     */
    public MutableLiveData<TaskObserverBean> loadCount() {
        liveData = new MutableLiveData<TaskObserverBean>();
        fetchCount();
        onCount(3);
        return liveData;
    }

    public void onCount(int count) {

    }

    private void loginWithCode(String code) {
        WxLoginRequest request = new WxLoginRequest();
        // Every login sends the code together with the fixed string "1" as the second parameter.
        request.setParams(code, "1");
        disposables.add(HttpTool.start(request, new Response<WxTransBean>() {
            @Override
            public void onSuccess(WxTransBean bean) {
                liveData.setValue(new TaskObserverBean(1, bean));
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                liveData.setValue(new TaskObserverBean(2, msg, statusCode));
            }

            @Override
            public void onWillComplete(int statusCode) {
                // Besides any success or failure value, a login also posts state 0 with false
                // here, so one login call can give observers more than one value.
                liveData.setValue(new TaskObserverBean(0, false));
            }
        }));
    }

    public MutableLiveData<TaskObserverBean> login(String code) {
        liveData = new MutableLiveData<TaskObserverBean>();
        loginWithCode(code);
        return liveData;
    }

}
