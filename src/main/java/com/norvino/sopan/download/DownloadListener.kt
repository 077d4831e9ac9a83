/*
 * Four callbacks that a download reports through: a start, progress updates, then a finish with
 * the saved path or a failure with a message.
 */
package com.norvino.sopan.download

/**
 * 文件下载的进度回调，在下载所在的线程上调用
 */
interface DownloadListener {
    fun onStart()

    /** progress 为 0..100 */
    fun onProgress(progress: Int)

    fun onFinish(path: String)

    fun onFail(errorInfo: String)
}
