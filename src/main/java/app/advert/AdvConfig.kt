/*
 * Maps advert media URLs to cache file paths under a subdirectory of FileUtils.getDir, checks
 * whether those files exist, and starts downloads for the missing ones. downloadUnCachedAdv runs
 * AdvPreloadTask on a new thread. The task walks the advert list, uses resourcesCached to collect
 * uncached video and image URLs, and passes both lists to AdvService.start only when at least one
 * is non-empty. Every path helper uses the same naming rule: FileNameUtils.toFileName(url) plus
 * ".mp4" for the video directory or ".png" for any other directory, so the computed paths and the
 * existence checks agree.
 */
package app.advert

import android.app.Activity
import android.content.Context
import app.common.Logger
import app.util.FileNameUtils
import com.aliyun.player.alivcplayerexpand.util.FileUtils
import com.norvino.sopan.ui.adv.AdvService
import com.zendemex.base.bean.RemoteEntity
import java.io.File

/**
 * 广告配置类
 */
object AdvConfig {

    /**
     * Besides naming the directory, this value picks the file extension: only a path equal to it
     * gets ".mp4", and any other path gets ".png". Because it is a var, reassigning it changes
     * both.
     */
    var ADV_VIDEO_PATH = "advVideo"         //广告视频缓存目录
    var ADV_PICTURE_PATH = "advPic"         //广告图片缓存目录
    var ADV_FIRST_TIME = "advFirstTime"     //广告首次缓存时间
    var ADV_LAST_VERSION = "advLastVersion" //上一次广告版本
    var ADV_LAST_SHOW_TIME = "advLastShowTime"       //广告上一次展示时间
    var ADV_TO_URL = "advToUrl"             //展示广告要跳转的地址

    /**
     * Builds the path without checking that the file exists; for example, path "advPic" yields
     * <dir>/advPic/<toFileName(url)>.png.
     */
    fun getLocalPath(context: Context, url: String, path: String): String {
        val targetFileName = FileNameUtils.toFileName(url)
        val advDirPath = FileUtils.getDir(context) + "/" + path
        val filePath =
            File(advDirPath, if (path == ADV_VIDEO_PATH) "$targetFileName.mp4" else "$targetFileName.png")
        Logger.e("mylog", "local file path is ${filePath.absolutePath}")
        return filePath.absolutePath
    }

    /**
     * Returns one path per URL in input order, with duplicates kept; an empty list gives an empty
     * result.
     */
    fun getLocalPath(context: Context, url: List<String>, path: String): ArrayList<String> {
        val localPaths = ArrayList<String>()
        url.forEach {
            localPaths.add(getLocalPath(context, it, path))
        }
        return localPaths
    }

    /**
     * 下载未缓存的广告资源
     * [data] 后台获取的广告基础信息
     */
    fun downloadUnCachedAdv(activity: Activity, data: RemoteEntity) {

        // The work runs on a plain new thread, so the file checks stay off the caller's thread;
        // the task holds the activity until run returns.
        Thread(AdvPreloadTask(data, activity)).start()
    }

    /**
     * 下载广告资源task
     */
    class AdvPreloadTask(val data: RemoteEntity, val activity: Activity) : Runnable {

        override fun run() {
            // Returns early when there is no advert object or its list is null or empty.
            if (data.appAdvert == null || data.appAdvert.appAdvertListArray.isNullOrEmpty()) return
            val videoList = ArrayList<String>()
            val picList = ArrayList<String>()
            //过滤未缓存的资源
            val advData: MutableList<RemoteEntity.AdvertDetailEntity> =
                data.appAdvert.getAppAdvertListArray()
            for (entity in advData) {
                // Type 1 entries are checked through their single videoUrl; every other type is
                // handled as a list of image URLs.
                if (entity.type == 1) {
                    if (!resourcesCached(activity, entity.videoUrl, ADV_VIDEO_PATH)) {
                        videoList.add(entity.videoUrl)
                    }
                } else {
                    // The list overload returns only the image URLs whose files are missing.
                    if (entity.imageUrl.isNotEmpty()) {
                        val unCachedUrls =
                            resourcesCached(activity, entity.imageUrl, ADV_PICTURE_PATH)
                        if (unCachedUrls.isNotEmpty()) {
                            picList.addAll(unCachedUrls)
                        }
                    }
                }
            }
            // The service is started only when something is missing, so a fully cached advert set
            // causes no service start.
            if (picList.isEmpty() && videoList.isEmpty()) {
                //无需下载
            } else {
                AdvService.start(activity, picList, videoList)
            }
        }
    }

    /**
     * 取出未缓存的图片url
     */
    fun resourcesCached(
        context: Context,
        url: List<String>,
        path: String
    ): List<String> {
        // Keeps the URLs whose files are missing, preserving order and passing duplicates through.
        val uncachedUrls = ArrayList<String>()
        url.forEach {
            if (!resourcesCached(context, it, path)) {
                uncachedUrls.add(it)
            }
        }
        return uncachedUrls
    }

    /**
     * 广告资源是否已经缓存
     */
    fun resourcesCached(context: Context, url: String, path: String): Boolean {
        var targetFileName = FileNameUtils.toFileName(url)
        targetFileName = if (path == ADV_VIDEO_PATH) "$targetFileName.mp4" else "$targetFileName.png"
        val targetFile = File(FileUtils.getDir(context) + "/" + path, targetFileName)
        // Any existing file at the path counts as cached, whatever its size.
        return targetFile.exists()
    }

    /**
     * Returns the same path as getLocalPath when the file exists; otherwise returns null.
     */
    fun getLocalPathIfCached(context: Context, url: String, path: String): String? {
        return if (resourcesCached(context, url, path)) {
            val targetFileName = FileNameUtils.toFileName(url)
            val advDirPath = FileUtils.getDir(context) + "/" + path
            val filePath =
                File(advDirPath, if (path == ADV_VIDEO_PATH) "$targetFileName.mp4" else "$targetFileName.png")
            Logger.e("mylog", "local file path is ${filePath.absolutePath}")
            filePath.absolutePath
        } else {
            null
        }
    }
}
