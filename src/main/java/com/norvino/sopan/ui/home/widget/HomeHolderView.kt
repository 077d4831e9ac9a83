/*
 * Inflates a layout holding an Aliyun player view and starts muted playback of a fixed remote
 * video when startPlay is called, while stop only pauses it. startPlay sets the player flags
 * before passing the source, then makes the view visible and installs listeners whose callbacks
 * are all empty. As a result, taps, tip actions and the network prompt do nothing here.
 */
package com.norvino.sopan.ui.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView
import com.aliyun.player.alivcplayerexpand.view.tipsview.TipsView
import com.aliyun.player.source.UrlSource
import com.norvino.sopan.R

import kotlinx.android.synthetic.main.layout_home_video_holder.view.*

class HomeHolderView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attributeSet, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_home_video_holder, this)
    }

    // Each call repeats the whole setup, including passing the source again.
    fun startPlay() {
        play_view.setOperatorPlay(true)
        play_view.setWatchScreen(false)
        play_view.setMute(true)
        play_view.setBannerPlay()
        val uriSource = UrlSource()
        uriSource.setUri("https://i1.sample-app.example/common/0/800/0/562323399511244800.mp4")
        play_view.setLocalSource(uriSource, true)
        play_view.visibility = View.VISIBLE
        // Both tap callbacks are empty, so gestures on the video trigger nothing.
        play_view.setOnSelfGestureListener(object :
            AliyunVodPlayerView.OnSelfGestureListener {
            override fun singleTap() {

            }

            override fun doubleTap() {

            }
        })
        play_view.setOnTipClickListener(object : TipsView.OnTipClickListener {
            override fun onContinuePlay() {

            }

            override fun onRefreshSts() {

            }

            override fun onStopPlay() {

            }

            override fun onExit() {

            }

            override fun onRetryPlay(code: Int) {

            }

            override fun onReplay() {

            }

            override fun onWait() {
            }
        })
        // Uses the shared NetShowListener, whose callback is also empty.
        play_view.setOnNetViewShowListener(NetShowListener)

    }

    fun stop() {
        if (play_view != null) {
            play_view.pause()
        }
    }
}
