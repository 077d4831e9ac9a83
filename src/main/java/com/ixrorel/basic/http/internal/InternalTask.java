package com.ixrorel.basic.http.internal;

import com.google.gson.Gson;
import com.ixrorel.basic.bean.ResponseBean;

import com.ixrorel.basic.http.NameValuePair;

import java.io.Reader;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form POST to getPath() on the API server; onRequestResult turns the answer into responseBean.
 */
public abstract class InternalTask<T> {

    public static Gson gson = new Gson();

    public ResponseBean<T> responseBean;

    private final Map<String, String> params = new LinkedHashMap<>();

    /** A null value is sent as an empty field. */
    public void addParams(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** Runs before the request is sent. */
    public void onStartRequest() {
    }

    /** Runs after the answer, with the request's and the answer's headers. */
    public void onEndRequest(List<NameValuePair> request, List<NameValuePair> response) {
    }

    public abstract String getPath();

    public abstract void onRequestResult(Reader reader) throws Exception;
}
