/*
 * Dispatches a finished request's ResponseBean to a Response: onWillComplete with the code, then
 * onSuccessMsg for result 1 or onFailure for any other code, including the -1 that RequestActuator
 * builds on failure. The Result and its bean must not be null.
 */
package com.ixrorel.basic.http.internal;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.Result;

import io.reactivex.rxjava3.functions.Consumer;

/** Hands a request's answer to response, the way HttpTool.start does: onWillComplete first. */
public class ResultSubscribe<T> implements Consumer<Result<ResponseBean<T>>> {
    private final Response<T> response;

    public ResultSubscribe(Response<T> response) {
        this.response = response;
    }

    @Override
    public void accept(Result<ResponseBean<T>> result) {
        ResponseBean<T> bean = result.data();
        response.onWillComplete(bean.result);
        if (bean.result == 1) {
            response.onSuccessMsg(bean.data, bean.msg);
        } else {
            response.onFailure(bean.result, bean.msg);
        }
    }
}
