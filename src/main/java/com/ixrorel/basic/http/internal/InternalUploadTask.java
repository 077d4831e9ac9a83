package com.ixrorel.basic.http.internal;

import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.oss.OssBean;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * Uploads a file for a business (bizCode, e.g. "40000" avatars, "40001" feedback pictures); the
 * answer is where it can be loaded from. The file is read when the request is sent and goes as a
 * base64 form field.
 */
public class InternalUploadTask extends InternalTask<OssBean> {
    public final File file;

    public InternalUploadTask(String bizCode, File file) {
        this.file = file;
        addParams("bizCode", bizCode);
        addParams("fileName", file.getName());
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        try {
            params.put("file", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return params;
    }

    @Override
    public String getPath() {
        return "/oss/upload";
    }

    @Override
    public void onRequestResult(Reader reader) {
        responseBean = gson.fromJson(reader, new TypeToken<ResponseBean<OssBean>>() {
        }.getType());
    }
}
