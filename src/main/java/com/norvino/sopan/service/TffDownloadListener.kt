/*
 * Download listener that, once a font file finishes, stores its file name and absolute path as a
 * HomeData row through the home DAO of HealthDatabase; start, progress and failure are ignored.
 */
package com.norvino.sopan.service

import com.norvino.sopan.MyApplication
import com.norvino.sopan.download.DownloadListener
import com.zendemex.base.dao.data.HomeData
import com.zendemex.base.dao.database.HealthDatabase

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TffDownloadListener(private val fileType: String, private val tffFile: File) : DownloadListener {
    override fun onStart() {
    }

    override fun onProgress(progress: Int) {
    }

    override fun onFinish(path: String) {
        // The insert runs on the IO dispatcher, so the database write stays off the thread that
        // reports the finish; it uses the tffFile given at construction rather than the path
        // argument.
        GlobalScope.launch(Dispatchers.IO) {
            val instance = HealthDatabase.getInstance(MyApplication.getInstance())
            val homeDao = instance.homeDao()
            val homeData = HomeData(fileType, tffFile.absolutePath)
            homeDao.insertHome(homeData)
        }
    }

    override fun onFail(errorInfo: String) {

    }
}
