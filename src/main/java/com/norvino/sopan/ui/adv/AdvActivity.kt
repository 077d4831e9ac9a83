/*
 * Shows a full-screen advert and then hands off to MainActivity. A caller uses start to pack
 * picture paths or a video, a skip flag, countdown seconds, a target link and extra info into an
 * Intent. initView reads those extras and swaps in a picture or video fragment, passing the skip
 * flag, link and duration along. The fragment ends the advert by calling normalFinish, which
 * forwards the link and extra info to MainActivity and closes this screen.
 */
package com.norvino.sopan.ui.adv

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import app.advert.AdvConfig
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.log.Log
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.ui.MainActivity
import com.zendemex.base.dao.CurrentData

class AdvActivity : IActivity() {

    override fun initLayout(): Int {
        return R.layout.activity_adv
    }

    override fun onRequestData() {

    }

    override fun initView() {
        // On API 21 and up, the layout flags let content draw under the status and navigation
        // bars, and both bars are made transparent so the advert fills the screen.
        if (Build.VERSION.SDK_INT >= 21) {
            window?.decorView?.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            window?.navigationBarColor = Color.TRANSPARENT
            window?.statusBarColor = Color.TRANSPARENT
        }
        intent.apply {
            val type = getIntExtra(ADV_TYPE, 0)
            val duration = getIntExtra(ADV_DURATION, 10)
            val skip = getIntExtra(ADV_SKIP, 10)
            val toUrl = getStringExtra(ADV_URL)
            // Type 1 picks the video fragment; any other value, including the default 0, picks
            // pictures. The !! on each branch means the matching extra must be present, so start
            // must get a non-empty video for type 1 or a non-empty pictures list otherwise.
            if (type == 1) {
                val video = getStringExtra(ADV_VIDEO)!!
                // commitNow attaches the fragment synchronously while initView runs, and the
                // AllowingStateLoss variant permits the commit even after state has been saved.
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.flContainer,
                        AdvVideoFragment.newInstance(video, skip, toUrl, duration)
                    )
                    .commitNowAllowingStateLoss()
            } else {
                val pictures = getStringArrayListExtra(ADV_PICTURE)!!
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.flContainer,
                        AdvPictureFragment.newInstance(
                            pictures,
                            skip,
                            toUrl,
                            duration
                        )
                    )
                    .commitNowAllowingStateLoss()
            }
        }
    }


    companion object {

        const val ADV_PICTURE = "adv_picture" //需要传ArrayList形式
        const val ADV_VIDEO = "adv_video"
        const val ADV_TYPE = "adv_type" // 0表示图片 1 表示 视频 默认为0
        const val ADV_SKIP = "adv_skip" // 是否跳过视频  ==0不跳过  其他 展示跳过按钮

        const val ADV_URL = "adv_url"
        const val ADV_DURATION = "adv_duration"
        const val EXTRA_INFO = "extra_info"

        /**
         * Only non-empty pictures and video are put into the Intent, while type, skip, url,
         * duration and extraInfo are put unconditionally, even when null.
         */
        fun start(
            activity: Activity,
            pictures: java.util.ArrayList<String>?,
            video: String?,
            type: Int,
            skip: Int?,
            url: String?,
            duration: Int?,
            extraInfo: String?
        ) {
            activity.run {
                val intent = Intent(this, AdvActivity::class.java)
                if (!pictures.isNullOrEmpty()) {
                    intent.putStringArrayListExtra(ADV_PICTURE, pictures)
                }
                if (!video.isNullOrEmpty()) {
                    intent.putExtra(ADV_VIDEO, video)
                }

                intent.putExtra(ADV_TYPE, type)
                intent.putExtra(ADV_SKIP, skip)
                intent.putExtra(ADV_URL, url)
                intent.putExtra(ADV_DURATION, duration)

                intent.putExtra(EXTRA_INFO, extraInfo)
                startActivity(intent)
            }
        }
    }


    /**
     * Finishes this activity once MainActivity is opened; for role 1 or 2 with a logged-in user it
     * returns without opening MainActivity.
     */
    fun normalFinish(scheme: String?) {
        Log.d("mylog", "跳转到下一页---scheme is " + scheme)

        //角色为1或2且已登录时不跳转
        val sp = UserDefaults.getInstance()
        // Role comes from stored preferences and defaults to 0 when unset, so a missing value
        // never matches the 1 or 2 check below.
        val role = sp.getValue("roletype", 0)
        var extraInfo: String? = null
        if (intent != null) {
            if (!intent.getStringExtra(EXTRA_INFO).isNullOrEmpty()) {
                extraInfo = intent.getStringExtra(EXTRA_INFO)
            }
        }
        if (role == 1 || role == 2) {
            if (CurrentData.getInstance().isLogin) {
                return
            }
        }
        val mainIntent = Intent(this, MainActivity::class.java)
        // Both extraInfo and scheme skip the literal text "null" as well as null or empty, so a
        // timer finish that passes "" opens MainActivity with no link extra.
        if (!extraInfo.isNullOrEmpty() && extraInfo != "null") {
            mainIntent.putExtra(EXTRA_INFO, extraInfo)
        }
        //链接转跳
        if (!scheme.isNullOrEmpty() && scheme != "null") {
            mainIntent.putExtra(AdvConfig.ADV_TO_URL, scheme)
        }
        startActivity(mainIntent)
        // Finishing after startActivity takes the advert off the back stack, so Back from
        // MainActivity does not return to it.
        finish()
    }

    private fun setUpSystemUi() {
    }
}
