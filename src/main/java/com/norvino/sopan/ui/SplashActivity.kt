/*
 * Decides where the launch screen goes next. onRequestData starts the remote config request and a
 * 500 ms timer, and whichever of the two finishes first clears mJumpConfig, so the other does not
 * route again. On success the config is stored, font downloads are queued, and showAdvert either
 * opens an ad screen for a cached advert, routes a deep link, or falls back to changLoadingOver.
 * changLoadingOver picks the deep link or MainActivity and then closes this screen. Opening an ad
 * records the show time, which later launches compare with the configured interval.
 */
package com.norvino.sopan.ui

import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSON
import com.ixrorel.basic.bean.DeviceBean
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.log.Log
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.task.LoginViewModel
import com.norvino.sopan.service.ResourceDownloadService
import com.norvino.sopan.ui.adv.AdvActivity
import com.norvino.sopan.ui.adv.AdvService
import com.zendemex.base.bean.RemoteEntity
import com.zendemex.base.dao.CurrentData
import app.advert.AdvConfig
import app.common.ActivityUtils
import app.common.AppConfig
import app.common.Logger
import app.common.StringUtils
import app.task.IndexRequest
import app.util.SchemeRouter
import g.r.a.handler.WeakHandler
import com.zendemex.base.network.NetworkChecker
import java.io.UnsupportedEncodingException

class SplashActivity : IActivity() {
    /**
     * Each of the success, failure and timeout paths checks this flag and clears it, so only the
     * first of them to run navigates.
     */
    private var mJumpConfig = true // 标记是否没有返回结果
    private var loginViewModel: LoginViewModel? = null

    /**
     * Bound to the main looper; it carries only the 500 ms timeout, and onDestroy removes its
     * pending callbacks.
     */
    private val mHandler by lazy {
        WeakHandler<SplashActivity>(mainLooper, this)
    }


    override fun initLayout(): Int {
        ActivityUtils.setFullScreen(mActivity, false)
        return R.layout.activity_splash
    }

    /** 处理深层链接逻辑 */
    private fun handleDeepLink(): Boolean {
        if (intent != null) {
            if (Intent.ACTION_VIEW == intent.action) {
                if (intent.dataString != null && intent.dataString!!.contains("example")) {
                    try {
                        //解析出url中的数据，直接跳转到对应的界面
                        val url = intent.dataString!!.substring(intent.dataString!!.indexOf("?") + 1)
                        if (url.contains("samplescheme:")) {
                            SchemeRouter.getInstance().openScheme(this, url)
                        } else {
                            SchemeRouter.getInstance().openScheme(this, "samplescheme:/$url")
                        }
                        return true
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return false
    }

    /**
     * 跳转到下一个页面
     * 1.如果有深层链接，按链接跳转
     * 2.否则跳转到MainActivity（角色为1或2且已登录时不跳转）
     */
    private fun changLoadingOver() {
        // A routed deep link skips MainActivity entirely. finish runs on every path, whether or
        // not anything was started.
        if (!handleDeepLink()) {
            Logger.e("alex data.changLoadingOver ", "changLoadingOver")
            val roletype: Int = UserDefaults.getInstance().getValue("roletype", 0)
            var extraInfo: String? = null
            // extra_info is forwarded only when it is non-empty.
            if (intent != null && !intent.getStringExtra("extra_info").isNullOrEmpty()) {
                extraInfo = intent.getStringExtra("extra_info")
            }

            var bOpenLogin = false

            //当前渠道在配置的openToLogin列表中时打开登录
            val data = CurrentData.remoteConfig().get()
            val channelOperation = data?.channelOperation
            // openLogin becomes true when the device channel is in the config's "openToLogin" list
            // and loginOpened is still false. A missing list gives no iterations through orEmpty.
            if (channelOperation?.isNotEmpty() == true) {
                val openToLogin = channelOperation["openToLogin"]
                openToLogin.orEmpty().forEach{
                    if (it == DeviceBean.getInstance().channel && !CurrentData.loginOpened().get()) {
                        bOpenLogin = true
                    }
                }
            }
            // 角色为1或2且已登录时不跳转首页
            if (roletype != 1 && roletype != 2 || !CurrentData.user().isLogin()) {
                val intent = Intent(this, MainActivity::class.java)
                if (!TextUtils.isEmpty(extraInfo)) {
                    intent.putExtra("extra_info", extraInfo)
                }
                intent.putExtra("openLogin",bOpenLogin)
                startActivity(intent)
            }
        }
        finish()
    }



    private fun doIndexHttp() {
        val indexRequest = IndexRequest()
        // The request is registered with requestBinder, and the callbacks below race the timer in
        // onRequestData.
        requestBinder.add(HttpTool.start(indexRequest, object : Response<RemoteEntity> {

            override fun onSuccess(data: RemoteEntity) {
                // When the timer has already routed, the fresh data is dropped, not stored. Only
                // imShowWorkTimeMsg is cleared on the config already held.
                if (!mJumpConfig) {
                    CurrentData.remoteConfig().get().imShowWorkTimeMsg = null
                    return
                }
                Logger.e("alex RemoteEntity onSuccess  ", "onSuccess")
                mJumpConfig = false

                // The config is stored before routing, because changLoadingOver reads
                // channelOperation from CurrentData.
                CurrentData.remoteConfig().set(data)
                // 预先下载配置里的字体
                data.basic?.preResource?.ttf?.let {
                    // The font URL collection is copied into an ArrayList before it is handed to
                    // the download service.
                    ResourceDownloadService.enqueueDownload(this@SplashActivity, ArrayList(it), ResourceDownloadService.DOWNLOAD_TFF)
                }

                CurrentData.user().isLogin()
                // showAdvert returns true once it has already navigated. Otherwise normal routing
                // takes over.
                if (!showAdvert(data)) {
                    changLoadingOver()
                }

            }

            override fun onFailure(code: Int, msg: String) {
                CurrentData.remoteConfig().get().imShowWorkTimeMsg = null
                // A failure routes only if neither the timer nor a success got there first.
                if (mJumpConfig) {
                    mJumpConfig = false
                    changLoadingOver()
                }
            }
        }))
    }

    override fun onDestroy() {
        // Dropping pending callbacks keeps the timeout from routing after this screen is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun initView() {
        loginViewModel=ViewModelProvider(this).get(LoginViewModel::class.java)

        AppConfig.getInstance().screenWidth = mActivity.windowManager.defaultDisplay.width

        //已登录但没有手机号时退出登录
        if (CurrentData.user().isLogin() && StringUtils.isEmpty(CurrentData.user().memberBean.mobile)) {
            Logger.e("userEvent", "SplashActivity退出登录")
            CurrentData.user().logout()
        }

        NetworkChecker.check(this)
    }

    override fun onRequestData() {
        doIndexHttp()

        // 配置请求500毫秒内没有返回时直接跳转
        mHandler.postDelayed({
            if (mJumpConfig) {
                Log.d("mylog", "config没返回结果")
                changLoadingOver()
                mJumpConfig = false
            }
        }, 500)

        loginViewModel?.onCount(0)
    }

    /**
     * 如果广告图全部未下载完成则不展示广告图
     * 作用：
     *  如果有未下载完成的广告图，优先完成下载，下次冷启动时，
     *  再重新判断是否展示广告图
     * 返回值：true如果已经跳转去广告页或已按深层链接跳转，否则return false
     */
    private fun showAdvert(data: RemoteEntity): Boolean {
        // Deep links win over ads. Adverts are then split into cached ones and uncached URLs; only
        // a cached advert can be shown, and only once the interval has passed.
        Logger.e("alex RemoteEntity", JSON.toJSONString(data))
        // A deep link takes precedence over ads. Uncached resources are still fetched, and
        // the link has already been routed here, so this screen closes and returns true.
        if (handleDeepLink()) {
            // 下载广告资源
            AdvConfig.downloadUnCachedAdv(this, data)
            finish()
            return true
        }
        Logger.e("alex data.appAdvert", JSON.toJSONString(data.appAdvert))
        // Adverts with empty URLs are skipped entirely, so they count neither as cached nor as
        // something to download.
        if (data.appAdvert != null && data.appAdvert.appAdvertListArray != null && data.appAdvert.appAdvertListArray.isNotEmpty()) {
            val tempCachedList: ArrayList<RemoteEntity.AdvertDetailEntity> = ArrayList()
            // 单独判断每一个广告项
            val tempUnCachedVideoList: ArrayList<String> = ArrayList()
            val tempUnCachedImageList: ArrayList<String> = ArrayList()
            for (advertDetailEntity in data.appAdvert.appAdvertListArray) {
                // 视频判断
                if (advertDetailEntity.type == 1) {
                    // 获取广告里的视频
                    val urls = advertDetailEntity.videoUrl

                    // 当待下载地址为空时不能视为已下载完毕，需要跳过
                    if (urls == null || urls.isEmpty()) {
                        continue
                    }
                    // 本地是否缓存
                    if (AdvConfig.resourcesCached(this, urls, AdvConfig.ADV_VIDEO_PATH)) {
                        tempCachedList.add(advertDetailEntity)
                    } else {
                        tempUnCachedVideoList.add(advertDetailEntity.videoUrl)
                    }
                } else {
                    // 图片判断
                    // 获取广告里的图片
                    val urls = advertDetailEntity.imageUrl
                    // 当待下载地址为空时不能视为已下载完毕，需要跳过
                    if (urls == null || urls.isEmpty()) {
                        continue
                    }
                    // 本地是否缓存
                    val uncachedUrls = AdvConfig.resourcesCached(this, urls, AdvConfig.ADV_PICTURE_PATH)
                    if (uncachedUrls.isEmpty()) {
                        tempCachedList.add(advertDetailEntity)
                        Log.d("mylog", "资源都被缓存了")
                    } else {
                        tempUnCachedImageList.addAll(uncachedUrls)
                    }
                }
            }
            Logger.e("alex data.tempCachedList", JSON.toJSONString(tempCachedList))
            // With nothing cached, missing files are downloaded for a later cold start and false
            // is returned, so the caller falls back to changLoadingOver.
            if (tempCachedList.isEmpty()) {
                Logger.e("alex data111.tempUnCachedVideoList", JSON.toJSONString(tempUnCachedVideoList))
                if (tempUnCachedImageList.isNotEmpty() || tempUnCachedVideoList.isNotEmpty()) {
                    AdvService.start(this, tempUnCachedImageList, tempUnCachedVideoList)
                }
                return false
            }
            Logger.e("alex data222.tempUnCachedVideoList", JSON.toJSONString(tempUnCachedVideoList))
            // Downloads start even when a cached advert is about to be shown now.
            if (tempUnCachedImageList.isNotEmpty() || tempUnCachedVideoList.isNotEmpty()) {
                AdvService.start(this, tempUnCachedImageList, tempUnCachedVideoList)
            }
            // 广告间隔时间判断是否足够
            val lastTime: Long = UserDefaults.getInstance().getValue(AdvConfig.ADV_LAST_SHOW_TIME, 0L)
            Logger.e("alex 上一次展示广告的时间间隔是否足够 showAdvert lastTime ", lastTime.toString() + "")
            // A stored value of 0 means no ad has ever been recorded, so one is shown at once.
            if (lastTime == 0L) {
                goToAdvList(tempCachedList)
                return true
            }
            val diffTime = System.currentTimeMillis() - lastTime
            Logger.e("alex 上一次展示广告的时间间隔是否足够 showAdvert diffTime ", diffTime.toString() + "")
            // 当到下次广告时间了，再显现广告
            return if (diffTime > data.appAdvert.appAdvertTime * 1000) {
                goToAdvList(tempCachedList)
                true
            } else {
                false
            }
        }
        return false
    }

    private fun goToAdvList(tempCachedList: List<RemoteEntity.AdvertDetailEntity>) {
        Logger.e("alex data.goToAdv ", JSON.toJSONString(tempCachedList))
        // With one advert it is used directly; otherwise one is picked at random from indices 0 to
        // size-1.
        if (tempCachedList.size == 1) {
            goToAdv(tempCachedList[0])
        } else {
            val index = getRandomIndex(tempCachedList.size - 1)
            Log.d("mylog", "index is $index --- max is ${tempCachedList.size - 1}")
            goToAdv(tempCachedList[index])
        }
    }

    // 获取指定范围内的随机整数
    private fun getRandomIndex(max: Int): Int {
        // The IntRange includes both ends. Example: max 2 yields 0, 1 or 2.
        return (0..max).random()
    }

    private fun goToAdv(data: RemoteEntity.AdvertDetailEntity) {
        var extraInfo: String? = null
        if (intent != null && !intent.getStringExtra("extra_info").isNullOrEmpty()) {
            extraInfo = intent.getStringExtra("extra_info")
        }
        // Type 1 passes the local video path and a null image path; every other type passes the
        // reverse.
        if (data.type == 1) {
            val url = data.videoUrl
            AdvActivity.start(this, null, AdvConfig.getLocalPath(this, url, AdvConfig.ADV_VIDEO_PATH), data.type, data.skip, data.downloadUrl, data.duration, extraInfo)
        } else {
            val url = data.imageUrl
            AdvActivity.start(this, AdvConfig.getLocalPath(this, url, AdvConfig.ADV_PICTURE_PATH), null, data.type, data.skip, data.downloadUrl, data.duration, extraInfo)
        }
        // The timestamp feeds the interval check in showAdvert on the next launch, and this screen
        // closes after the ad screen is started.
        UserDefaults.getInstance().setValue(AdvConfig.ADV_LAST_SHOW_TIME, System.currentTimeMillis())
        finish()
    }
}
