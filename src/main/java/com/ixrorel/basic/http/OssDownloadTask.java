/*
 * Streams a URL through the shared HttpTool client into a sibling .part file and reports the
 * running byte count to an optional listener. It then renames the file onto the target and wraps
 * it in a ResponseBean with result 1. An HTTP error, a directory it cannot create or a failed
 * rename is thrown as an IOException.
 */
package com.ixrorel.basic.http;

import com.ixrorel.basic.bean.ResponseBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Downloads url into target: the file appears whole or not at all (it is written beside it first).
 */
public class OssDownloadTask {
    public final String url;
    public final File target;

    public OssDownloadTask(String url, File target) {
        this.url = url;
        this.target = target;
    }

    ResponseBean<File> download(OnProgressListener listener) throws IOException {
        try (okhttp3.Response response = HttpTool.client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            // A bare file name has no parent, so no directory is created for it.
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File part = new File(target.getPath() + ".part");
            // contentLength is -1 when the server sends no length, so listeners must allow for an
            // unknown total.
            if (listener != null) listener.onStart(body.contentLength());
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    // done is the running total; e.g. reads of 8192 and then 1000 bytes report
                    // 8192 and then 9192.
                    done += n;
                    if (listener != null) listener.onProgressChanged(done);
                }
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot move " + part + " to " + target);
            }
            if (listener != null) listener.onFinish();
            ResponseBean<File> bean = new ResponseBean<>();
            bean.result = 1;
            bean.data = target;
            return bean;
        }
    }
}
