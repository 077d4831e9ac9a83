/*
 * One OkHttpClient is shared by every call. download calls onStart, streams the body into path
 * plus .tmp in 8 KB reads while reporting the percent, then renames the temp file onto path and
 * reports its absolute path. An HTTP error or a missing body reports "HTTP" and the status code,
 * and an exception deletes the temp file and reports the exception text.
 */
package com.norvino.sopan.download

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * 把 url 下载到 path（在调用线程上同步进行，调用方在后台线程调用），先写临时文件，完成后改名
 */
object Downloader {

    private val client = OkHttpClient()

    fun download(url: String, path: String, listener: DownloadListener) {
        listener.onStart()
        val target = File(path)
        val temp = File("$path.tmp")
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    listener.onFail("HTTP ${response.code}")
                    // Because use is inline, this returns from download itself, and no temp file
                    // has been made yet.
                    return
                }
                // This is -1 when the length is unknown, and then no progress is reported at all.
                val total = body.contentLength()
                // Creates any missing folders of the target, and the temp file shares that folder
                // because it is path with .tmp added.
                target.parentFile?.mkdirs()
                body.byteStream().use { input ->
                    temp.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) break
                            output.write(buffer, 0, read)
                            done += read
                            // Multiplies before dividing, in Long, so partial chunks still count:
                            // 4096 of 16384 bytes gives 25.
                            if (total > 0) listener.onProgress((done * 100 / total).toInt())
                        }
                    }
                }
            }
            // renameTo reports failure by returning false rather than throwing, and on that branch
            // the temp file is not deleted.
            if (!temp.renameTo(target)) {
                listener.onFail("cannot write $path")
                return
            }
            listener.onFinish(target.absolutePath)
        } catch (e: Exception) {
            // Removes a partial temp file; deleting a file that is not there just returns false.
            temp.delete()
            listener.onFail(e.toString())
        }
    }
}
