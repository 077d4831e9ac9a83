/*
 * Collects log files whose names contain "agorasdk" from the app's external files directory and
 * uploads each one. Any file ending in ".log" is zipped first and the original is deleted.
 * onHandleWork runs on the JobIntentService worker thread. It fills a deque, then drains it,
 * calling createTaskAndUpload once per file. Uploads finish asynchronously on the main thread:
 * UploadCallback deletes the uploaded file and reports its link through LogReporter, and
 * ThrowableConsumer handles stream errors.
 */
package com.norvino.sopan.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import app.util.LogReporter
import app.common.base.util.ZipUtil
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalUploadTask
import com.ixrorel.basic.http.internal.ResultSubscribe
import com.ixrorel.basic.http.oss.OssBean
import com.ixrorel.basic.log.Log
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import java.io.File
import java.io.IOException
import java.util.concurrent.LinkedBlockingDeque

class VideoLogService : JobIntentService() {

    /**
     * Rebuilt on every onHandleWork call and read only there.
     */
    private var mQueue: LinkedBlockingDeque<File>? = null
    /**
     * Holds every upload subscription created by createTaskAndUpload.
     */
    private var mDisposables = CompositeDisposable()

    override fun onHandleWork(intent: Intent) {
        // Returns null when shared storage is unavailable, and the service then stops without
        // uploading.
        val file = getExternalFilesDir("")
        run launch@{
            if (file == null) {
                stopSelf()
                return@launch
            }
            if (!file.isDirectory) {
                stopSelf()
                return@launch
            }
            mQueue = LinkedBlockingDeque()
            // listFiles gives null on an I/O error, so the scan is skipped and the queue stays
            // empty.
            file.listFiles()?.forEach {
                Log.d("mylog", "file---" + it.name)
                //只读取文件名包含 agorasdk 的日志
                if (it.isFile && it.name.contains("agorasdk")) {
                    mQueue!!.add(it)
                }
            }
            // poll returns null once the deque is empty, which ends the loop, so each queued file
            // is handled once.
            var e = mQueue?.poll()
            while (e != null) {
                try {
                    // The upload is only subscribed here, so the loop does not wait for it before
                    // taking the next file.
                    createTaskAndUpload(e)
                } catch (ex: IOException) {
                    Log.d("mylog", "zip failed---" + ex.message)
                }
                e = mQueue?.poll()
            }
        }
    }

    @Throws(IOException::class)
    private fun createTaskAndUpload(file: File) {
        var pathFile = file
        // 需要将文件压缩
        if (file.name.endsWith(".log", true)) {
            // All dots are removed, so "agorasdk.1.log" becomes "agorasdk1log.zip" in the same
            // directory.
            val zipFile = File(
                file.parentFile.absoluteFile,
                file.name.replace(".", "") + ".zip"
            )
            ZipUtil.zip(file, zipFile)
            // The original is removed before the upload starts, so only the zip remains.
            val delResult = file.delete()
            Log.d("mylog", "---------delResult is $delResult ")
            pathFile = zipFile
        }
        // A missing file here is skipped rather than uploaded.
        if (!pathFile.exists()) {
            return
        }
        //  第一步、上传压缩文件到 OSS
        val task = InternalUploadTask("50004", File(pathFile.path))
        // observeOn makes UploadCallback run on the main thread.
        mDisposables.add(HttpTool.just(null, task, null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResultSubscribe<OssBean>(UploadCallback(pathFile)),
                ThrowableConsumer.INSTANCE))

    }

    class UploadCallback(private val mFile: File) : Response<OssBean> {
        override fun onSuccess(t: OssBean?) {
            // The file is deleted only on success, so a failed zip remains; it still contains
            // "agorasdk" and no longer ends in ".log", so the next run uploads it again without
            // rezipping.
            val delResult1 = mFile.delete()
            Log.d("mylog", "上传路径是---" + t?.linkUrl)
            Log.d("mylog", " delResult1---$delResult1")
            LogReporter.getInstance()
                .report(
                    LogReporter.getInstance()
                        .createLogItem(
                            1001,
                            null,
                            VideoLogService::class.java.simpleName,
                            "createTaskAndUpload",
                            "62",
                            "上传声网日志-路径是---" + t?.linkUrl,
                            null,
                            null
                        )
                )
        }

        override fun onFailure(statusCode: Int, msg: String) {
            Log.d("mylog", "msg is $msg")
        }

        override fun onWillComplete(code: Int) {

        }

    }

    class ThrowableConsumer<T> : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }

        companion object {
            val INSTANCE = ThrowableConsumer<Any>()
        }
    }

    companion object {
        fun start(context: Context) {
            // The job id must stay the same for every enqueue of this service; the empty Intent is
            // ignored by onHandleWork.
            JobIntentService.enqueueWork(context, VideoLogService::class.java, 3, Intent())
        }
    }
}
