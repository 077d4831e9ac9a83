/*
 * Sends an InternalTask as a form POST to the configured API server and returns the ResponseBean
 * that the task decoded. start runs execute on an IO thread and delivers the result to a Response
 * on the main thread. The two just overloads wrap a download or an upload in an Observable on an
 * IO thread. execute is the shared path: it builds the form and the device headers, lets the task
 * read the answer in onRequestResult, and returns the bean the task filled in.
 */
package com.ixrorel.basic.http;

import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.http.net.ConfigConstant;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Runs request tasks on an IO thread and answers on the main thread.
 */
public final class HttpTool {

    /**
     * Shared with OssDownloadTask. Connecting gives up after 10 s, and a read gives up after 20 s
     * without data; either becomes an exception that start reports as code -1.
     */
    static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private HttpTool() {
    }

    /**
     * Result 1 goes to onSuccess with the data; any other result, or a failed call (code -1), to
     * onFailure. onWillComplete comes first either way (a refresh clears the old rows there).
     * Disposing the handle drops the answer.
     */
    public static <T> Disposable start(InternalTask<T> task, Response<T> response) {
        // execute throws instead of returning null, so every outcome reaches one of the two
        // subscribe lambdas.
        return Single.fromCallable(() -> execute(task))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    response.onWillComplete(bean.result);
                    if (bean.result == 1) {
                        response.onSuccessMsg(bean.data, bean.msg);
                    } else {
                        response.onFailure(bean.result, bean.msg);
                    }
                }, e -> {
                    response.onWillComplete(-1);
                    // getMessage may be null; String.valueOf then passes the text null rather than
                    // a null msg.
                    response.onFailure(-1, String.valueOf(e.getMessage()));
                });
    }

    /** A download of task.url into task.target, on an IO thread. */
    public static Observable<Result<ResponseBean<java.io.File>>> just(Object tag, OssDownloadTask task,
                                                                       OnProgressListener listener) {
        return Observable.fromCallable(() -> new Result<>(task.download(listener)))
                .subscribeOn(Schedulers.io());
    }

    /** An upload of task.file, on an IO thread; listener hears its start and end. */
    public static Observable<Result<ResponseBean<com.ixrorel.basic.http.oss.OssBean>>> just(Object tag,
            com.ixrorel.basic.http.internal.InternalUploadTask task, OnProgressListener listener) {
        return Observable.fromCallable(() -> {
            // File.length gives 0 for a missing file; the read in getParams then throws, and
            // onFinish is skipped because the exception leaves the callable.
            if (listener != null) listener.onStart(task.file.length());
            Result<ResponseBean<com.ixrorel.basic.http.oss.OssBean>> result = new Result<>(execute(task));
            if (listener != null) listener.onFinish();
            return result;
        }).subscribeOn(Schedulers.io());
    }

    static <T> ResponseBean<T> execute(InternalTask<T> task) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Fields go out in the order the task added them, since InternalTask keeps them in a
        // LinkedHashMap.
        for (Map.Entry<String, String> param : task.getParams().entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        DeviceBean device = DeviceBean.getInstance();
        // baseUrl is read from SystemDefaults on each request, so a server switch applies to the
        // next call; e.g. the path /oss/upload is appended to the stored scheme and host.
        Request request = new Request.Builder()
                .url(ConfigConstant.baseUrl() + task.getPath())
                .header("deviceId", String.valueOf(device.getDeviceId()))
                .header("channel", String.valueOf(device.getChannel()))
                .header("token", String.valueOf(device.getAccessToken()))
                .post(form.build())
                .build();
        // The response closes when this block ends, so onRequestResult must finish reading the
        // body inside it.
        try (okhttp3.Response response = client.newCall(request).execute()) {
            // Only a 2xx status reaches the task; e.g. a 502 becomes IOException "HTTP 502", which
            // start reports as code -1.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            task.onRequestResult(response.body().charStream());
        }
        // A parser that left responseBean null becomes a failure here, so callers never receive a
        // null bean.
        if (task.responseBean == null) {
            throw new IOException("empty answer from " + task.getPath());
        }
        return task.responseBean;
    }
}
