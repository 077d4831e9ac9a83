package com.zendemex.base.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;

import java.io.Reader;
import java.lang.reflect.Type;

/** A request to path whose answer Gson reads as a ResponseBean of the given type. */
public class CmsAlbumTask<T> extends InternalTask<T> {
    private final String path;
    private final Type type;

    /** type is the answer's ResponseBean type, or the type of its data, which is then wrapped. */
    public CmsAlbumTask(String path, Type type) {
        this.path = path;
        this.type = TypeToken.get(type).getRawType() == ResponseBean.class
                ? type : TypeToken.getParameterized(ResponseBean.class, type).getType();
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void onRequestResult(Reader reader) {
        responseBean = gson.fromJson(reader, type);
    }
}
