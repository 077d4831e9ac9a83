/*
 * Hosts one VideoPlayFragment in frame_layout, built from the launching intent's extras. A missing
 * string extra becomes "" and a missing video_from becomes 0. The fragment is always created with
 * orientation 1 and auth false.
 */
package com.norvino.sopan.video.activity

import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity

/**
 * 单个视频的全屏播放页：播放 extras 里的 url（video_url），标题 video_title，video_from 为埋点来源
 */
class VideoPlayActivity : IActivity() {

    override fun initLayout(): Int = R.layout.activity_video_play

    override fun initView() {
        // After recreation the fragment manager restores the fragment it had, so one is added only
        // when the container is empty. commitNow makes it attached before initView returns.
        if (supportFragmentManager.findFragmentById(R.id.frame_layout) == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.frame_layout, VideoPlayFragment.newInstance(
                        url = intent.getStringExtra("video_url") ?: "",
                        orientation = 1,
                        auth = false,
                        title = intent.getStringExtra("video_title") ?: "",
                        from = intent.getIntExtra("video_from", 0)
                    )
                )
                .commitNowAllowingStateLoss()
        }
    }

    override fun onRequestData() {
    }

    /**
     * Closes the page without any extra cleanup.
     */
    fun handleBack() {
        finish()
    }
}
