/*
 * Queued background job that downloads font files named in a list of URLs into the tff folder of
 * the app's external files directory. enqueueDownload packs the URL list and a type tag into the
 * Intent, and onHandleWork reads them back. Only for DOWNLOAD_TFF does it call downloadTff for
 * each URL, which skips files already on disk and hands the rest to Downloader with a
 * TffDownloadListener that records each file once it finishes. Other type values, including the
 * DOWNLOAD_NORMAL default, start no download.
 */
package com.norvino.sopan.service

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.ixrorel.basic.log.Log

import app.common.Logger
import app.common.StringUtils
import com.norvino.sopan.download.Downloader

import java.io.File

class ResourceDownloadService : JobIntentService() {

    companion object {
        //下载普通静态资源
        const val DOWNLOAD_NORMAL = "download_normal"

        //下载tff字体
        const val DOWNLOAD_TFF = "download_tff"

        const val URL_KEY = "url_key"

        const val TYPE_KEY = "type_key"

        fun enqueueDownload(context: Context, url: ArrayList<String>, type: String = DOWNLOAD_NORMAL) {
            val intent = Intent()
            intent.putExtra(TYPE_KEY, type)
            intent.putStringArrayListExtra(URL_KEY, url)
            // Job id 4 identifies this work.
            JobIntentService.enqueueWork(context, ResourceDownloadService::class.java, 4, intent)
        }

    }

    private var type: String? = null
    private var urls: ArrayList<String>? = null
    override fun onHandleWork(intent: Intent) {
        urls = intent.getStringArrayListExtra(URL_KEY)
        type = intent.getStringExtra(TYPE_KEY)

        if (type.isNullOrEmpty() || urls.isNullOrEmpty()) {
            stopSelf()
        }

        if (type == DOWNLOAD_TFF) {
            //外部私有目录为data/package/files/下的tff
            val dir = getExternalFilesDir("tff")
            urls?.forEach {
                downloadTff(it, dir)
            }
        }

    }

    /**
     * 下载tff字体
     */
    private fun downloadTff(url: String?, fileDir: File?) {
        if (url == null || url.isEmpty() || url == "null") {
            return
        }
        if (fileDir == null) {
            return
        }
        // Takes the text after the last slash, so a URL ending in /fonts/b.ttf gives b.ttf.
        val fileType = url.substring(url.lastIndexOf("/") + 1)
        Log.d("downloadResource", "fileType is $fileType")
        // Names with no dot or with several dots, such as a.b.ttf, are rejected.
        if (fileType.split(".").size != 2) {
            return
        }
        Log.d("downloadResource", "fileDir is $fileDir")

        val tffFile = File(fileDir, fileType)

        //文件已经存在，不然下载
        if (tffFile.exists()) {
            Log.d("downloadResource", "tffFile exist")
            return
        }

        Downloader.download(url, tffFile.absolutePath, TffDownloadListener(fileType, tffFile))
    }


    private fun downloadMood(url: String) {
        if (StringUtils.isEmpty(url)) return

        // For a name like m.png?v=3 the split gives m.png and v=3, and the file is saved as m.png.
        val fileName = url.substring(url.lastIndexOf('/') + 1).split("?")
        //保存到下载目录
        val moodFileDir = File(getExternalFilesDir("cacheDownload"), fileName[1].replace("=", ""))
        val filePath = getExternalFilesDir("cacheDownload")
        val filePath1 = File(filePath, fileName[0])

        Logger.e("download", "filePath1 is ${filePath1.absolutePath}");

        Downloader.download(url, filePath1.absolutePath, LogDownloadListener())
    }

}
