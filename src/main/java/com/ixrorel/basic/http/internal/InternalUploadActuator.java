/*
 * Rewrites an upload answer's root-relative link into a full URL on the current API server,
 * changing the bean in place and returning the same Result.
 */
package com.ixrorel.basic.http.internal;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.Result;
import com.ixrorel.basic.http.net.ConfigConstant;
import com.ixrorel.basic.http.oss.OssBean;

import io.reactivex.rxjava3.functions.Function;

/** Makes an upload's link absolute: a path on the API server gets the server's address. */
public class InternalUploadActuator implements Function<Result<ResponseBean<OssBean>>, Result<ResponseBean<OssBean>>> {
    public final Object tag;

    public InternalUploadActuator(Object tag) {
        this.tag = tag;
    }

    @Override
    public Result<ResponseBean<OssBean>> apply(Result<ResponseBean<OssBean>> result) {
        ResponseBean<OssBean> bean = result.data();
        // Links that are absolute or missing stay as they are; e.g. /img/a.png becomes the base
        // URL followed by /img/a.png.
        if (bean.data != null && bean.data.linkUrl != null && bean.data.linkUrl.startsWith("/")) {
            bean.data.linkUrl = ConfigConstant.baseUrl() + bean.data.linkUrl;
        }
        return result;
    }
}
