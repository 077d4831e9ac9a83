package com.ixrorel.basic.http;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;

import io.reactivex.rxjava3.functions.Function;

/** Sends a task on the calling thread; a failed call answers result -1 with its message. */
public class RequestActuator<T> implements Function<InternalTask<T>, Result<ResponseBean<T>>> {

    @Override
    public Result<ResponseBean<T>> apply(InternalTask<T> task) {
        try {
            return new Result<>(HttpTool.execute(task));
        } catch (Exception e) {
            ResponseBean<T> failed = new ResponseBean<>();
            failed.result = -1;
            failed.msg = String.valueOf(e.getMessage());
            return new Result<>(failed);
        }
    }
}
