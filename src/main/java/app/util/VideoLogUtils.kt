/*
 * Appends log messages to a text file per order under the app's external files "video" folder,
 * writing each message on a background thread. saveToLocal starts a thread that runs LogWriteTask,
 * which locks on the VideoLogUtils object so that concurrent writes do not interleave. A new file
 * first gets a header with the package name and version, and a file that already exists is opened
 * in append mode.
 */
package app.util

import com.ixrorel.basic.log.Log
import com.zendemex.base.BaseApplication
import app.common.TimeFormatter
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.nio.charset.Charset

object VideoLogUtils {


    class LogWriteTask(
        private val orderId: String, private val message: String
    ) : Runnable {

        /**
         * Locking the shared object orders writes across threads, because saveToLocal's own lock
         * is released as soon as the thread starts.
         */
        override fun run(): Unit = synchronized(VideoLogUtils) {
            var bufferedWriter: BufferedWriter? = null
            try {
                val parentSrc =
                    "${BaseApplication.mContext.getExternalFilesDir("")!!.getAbsolutePath()}/video"
                Log.d("mylog", "parentSrc is ${parentSrc}")
                var file = File(parentSrc)
                if (!file.exists()) {
                    file.mkdirs()
                }
                var logSrc = "${file.absolutePath}/${orderId}.txt"
                file = File(logSrc)
                // Only a newly created file gets the header, so each file holds it once at the
                // top.
                if (!file.exists()) {
                    file.createNewFile()
                    bufferedWriter = BufferedWriter(
                        OutputStreamWriter(
                            FileOutputStream(file), Charset.forName("gbk")
                        )
                    )
                    // 文件头：app版本
                    val msg =
                        "${BaseApplication.mContext.packageName}当前版本：${TimeFormatter.getVersionName(BaseApplication.mContext)}"
                    bufferedWriter.flush()
                    bufferedWriter.write(msg)
                } else {
                    bufferedWriter = BufferedWriter(
                        OutputStreamWriter(
                            FileOutputStream(file, true), "gbk"
                        )
                    )
                    // 换行
                    bufferedWriter.newLine()
                }
                bufferedWriter.flush()
                bufferedWriter.write("\n${message}")
                bufferedWriter.close()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                bufferedWriter?.close()
            }
        }
    }

    /**
     * Every call writes on its own new thread; the writes take turns on this object's lock.
     */
    @Synchronized
    fun saveToLocal(orderId: String, message:String) {
        Thread(LogWriteTask(orderId,message)).start()
    }

}
