/*
 * Logs each download callback: start, finish and failure through Log.d, and progress through
 * Logger.e; the path passed to onFinish is not logged.
 */
package com.norvino.sopan.service

import com.ixrorel.basic.log.Log

import app.common.Logger
import com.norvino.sopan.download.DownloadListener

class LogDownloadListener : DownloadListener {
    override fun onStart() {
        Log.d("download", "download start" )
    }

    override fun onProgress(progress: Int) {
        Logger.e("download", "download progress -- $progress" )
    }

    override fun onFinish(path: String) {
        Log.d("download", "download finish" )
    }

    override fun onFail(errorInfo: String) {
        Log.d("download", "download failure ---- $errorInfo" )
    }


}
