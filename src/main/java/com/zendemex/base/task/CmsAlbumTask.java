package com.zendemex.base.task;

import com.ixrorel.basic.http.internal.InternalTask;

import java.io.Reader;
import java.lang.reflect.Type;

/** A request to path whose answer Gson reads as type (a ResponseBean type). */
public class CmsAlbumTask<T> extends InternalTask<T> {
    private final String path;
    private final Type type;

    public CmsAlbumTask(String path, Type type) {
        this.path = path;
        this.type = type;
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
