/*
 * Runs as a queued background job that reads the current log items from LogReporter, copies them
 * into a mutable list and passes them to uploadLog. uploadLog takes at most five items from the
 * front, stamps each with the current time through createTaskAndUpload, then blocks the worker
 * thread for five seconds. With nothing to take it calls stopSelf instead.
 */
package com.norvino.sopan.service

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import app.common.Logger
import com.norvino.sopan.bean.LogItem
import app.util.LogReporter
import io.reactivex.rxjava3.disposables.CompositeDisposable

class HealthLogService: JobIntentService() {

    companion object {
        fun start(context: Context) {
            // Job id 2 identifies this work; the Intent has no extras because onHandleWork gets
            // its data from LogReporter.
            JobIntentService.enqueueWork(context, HealthLogService::class.java, 2, Intent())
        }
    }

    var disposables: CompositeDisposable = CompositeDisposable()

    /**
     *  每次取出最多5条日志处理
     */
    private fun uploadLog(list: ArrayList<LogItem>) {
        Logger.e("HealthLog", "uploadLog ---- ${list.size} ---  ${Thread.currentThread().name}")
        val uploadList = arrayListOf<LogItem>()
        // 取出待上传的日志
        while (uploadList.size < 5 && list.isNotEmpty()) {
            if (list.isNotEmpty()) {
                val remove = list.removeAt(0)
                uploadList.add(remove)
            }
        }

        if (uploadList.isEmpty()) {
            stopSelf()
        } else {
            createTaskAndUpload(uploadList)
            // 上传一批后 sleep 5s
            Thread.sleep(5000)
        }
    }


    /**
     * 记录上传时间
     */
    private fun createTaskAndUpload(logList: List<LogItem>) {
        if (logList.isEmpty()) {
            return
        }

        logList.forEach {
            //标记是否上传过
            it.uploadTime = System.currentTimeMillis()
        }
    }


    override fun onHandleWork(intent: Intent) {
        val logList = LogReporter.getInstance().getLogs(false)
        if (logList.isEmpty()) {
            stopSelf()
        }

        Logger.e("HealthLog", "log list is onHandleWork ---- ${logList.size} ---  ${Thread.currentThread().name}");
        val arrayListOf = arrayListOf<LogItem>()
        // Copied into an ArrayList because uploadLog removes items from its argument.
        arrayListOf.addAll(logList)
        uploadLog(arrayListOf)

    }



}
