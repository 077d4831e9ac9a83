/*
 * Downloads advertisement pictures and videos into app-local folders in the background. A caller
 * enqueues work through start with two URL lists. onHandleWork copies them into mPictureList and
 * mVideoList, and downloadPictureAndVideo then sends each URL to startDownLoading with the folder
 * for its kind. Each download is an OssDownloadTask run through HttpTool.just and observed on the
 * main thread. Its subscription is kept in disposables, and results and errors go to the two
 * consumer classes.
 */
package com.norvino.sopan.ui.adv

import android.app.Activity
import android.content.Intent
import androidx.core.app.JobIntentService
import app.advert.AdvConfig
import app.util.FileNameUtils
import app.common.Logger
import com.aliyun.player.alivcplayerexpand.util.FileUtils
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.OnProgressListener
import com.ixrorel.basic.http.OssDownloadTask
import com.ixrorel.basic.http.Result
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.io.File

class AdvService : JobIntentService() {

    /**
     * URL lists for the current job; each is replaced only when the incoming intent carries that
     * extra, otherwise its earlier contents stay.
     */
    private val mPictureList = arrayListOf<String>()
    private val mVideoList = arrayListOf<String>()
    private val disposables = CompositeDisposable()

    private fun downloadPictureAndVideo() {
        // With both lists empty, stopSelf is called and the loops below have nothing to run.
        if (mPictureList.isEmpty() && mVideoList.isEmpty()) {
            stopSelf()
        }
        mPictureList.forEach {
            url ->
            startDownLoading(url, AdvConfig.ADV_PICTURE_PATH)
        }
        mVideoList.forEach {
            url ->
            startDownLoading(url, AdvConfig.ADV_VIDEO_PATH)
        }
    }

    override fun onHandleWork(intent: Intent) {
        val pictures = intent.getStringArrayListExtra(LIST_PICTURE_KEY)
        if (pictures != null){
            mPictureList.clear()
            mPictureList.addAll(pictures)
        }
        val videos = intent.getStringArrayListExtra(LIST_VIDEO_KEY)
        if (videos != null){
            mVideoList.clear()
            mVideoList.addAll(videos)
        }
        downloadPictureAndVideo()
    }

    /**
     * Builds the target file from the URL and the folder: the video folder gets ".mp4" and any
     * other folder ".png". For example, a video URL becomes
     * <getDir>/<ADV_VIDEO_PATH>/<toFileName(url)>.mp4. Empty URLs are skipped without a download.
     */
    private fun startDownLoading(url: String, path: String) {
        if (url.isEmpty()) {
            return
        }
        val fileName: String = if (path == AdvConfig.ADV_VIDEO_PATH){
            FileNameUtils.toFileName(url) + ".mp4"
        }else {
            FileNameUtils.toFileName(url) + ".png"
        }

        val dirPath = FileUtils.getDir(this) + "/" + path
        var saveDir = File(dirPath, fileName)
        Logger.e("mylog", "download filePath is ${saveDir.absolutePath} --- download url is $url")

        val downloadTask = OssDownloadTask(url, saveDir)
        // Each subscription is held in disposables; the progress callbacks are empty, so only the
        // final result or an error is handled.
        disposables.add(
                HttpTool.just(null, downloadTask, object : OnProgressListener{
                    override fun onStart(totalSize: Long) {
                    }

                    override fun onProgressChanged(progress: Long) {
                    }

                    override fun onFinish() {
                    }

                }).observeOn(AndroidSchedulers.mainThread()).subscribe(DownloadResultConsumer(), ErrorConsumer())
        )
    }

    private class DownloadResultConsumer : Consumer<Result<ResponseBean<File?>>> {
        @Throws(Exception::class)
        override fun accept(task: Result<ResponseBean<File?>>) {
            task.data().result
        }
    }

    /**
     * Errors from a download are only printed; each URL has its own subscription, so other
     * downloads in the job are not stopped by it.
     */
    private class ErrorConsumer : Consumer<Throwable> {
        @Throws(java.lang.Exception::class)
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    companion object {
        const val LIST_PICTURE_KEY = "list_picture"
        const val LIST_VIDEO_KEY = "list_video"

        /**
         * Both lists go into the intent under the keys above and are enqueued with job id 1;
         * onHandleWork reads them back on the worker thread.
         */
        fun start(activity: Activity, pictureList: ArrayList<String>, videoList: ArrayList<String>) {
            val intent = Intent()
            intent.putStringArrayListExtra(LIST_PICTURE_KEY, pictureList)
            intent.putStringArrayListExtra(LIST_VIDEO_KEY, videoList)
            enqueueWork(activity, AdvService::class.java, 1, intent)
        }
    }
}
