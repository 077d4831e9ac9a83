/*
 * Plays one advertisement video full-screen and hands control back to its AdvActivity when the ad
 * ends. newInstance packs the video URL, skip flag, click-through URL and duration into arguments.
 * initUi reads these to set up the player, the countdown label tv_next and the mute toggle. Every
 * way out goes through onVideoFinish: playback completion, timer expiry, the skip label or a tap
 * on the player. It cancels the timer and calls normalFinish with an empty scheme, or with the
 * click-through URL for taps, while the lifecycle overrides pass resume, stop and destroy on to
 * the player view.
 */
package com.norvino.sopan.ui.adv

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.aliyun.player.IPlayer
import com.aliyun.player.alivcplayerexpand.widget.AliyunAdvPlayerView
import com.aliyun.player.source.UrlSource
import com.ixrorel.basic.log.Log
import com.norvino.sopan.R
import com.norvino.sopan.framework.vm.IViewModel
import com.norvino.sopan.framework.ui.IFragment
import com.zendemex.base.dao.CurrentData

class AdvVideoFragment : IFragment<IViewModel>() {

    /**
     * Playback starts muted; the fl_voice click flips this flag and swaps the iv_voice icon to
     * match.
     */
    private var mNoVoice = true
    private var mCountDownTimer: CountDownTimer? = null

    companion object {
        /**
         * A null duration is stored as 10 seconds; url may be null and is passed unchanged to
         * onVideoFinish on taps.
         */
        fun newInstance(video: String, skip: Int, url: String?, duration: Int?): AdvVideoFragment {
            val f = AdvVideoFragment()
            val bundle = Bundle()
            bundle.putString("adv_video", video)
            bundle.putInt("adv_skip", skip)
            bundle.putString("adv_url", url)
            bundle.putInt("adv_duration", duration?:10)
            f.arguments = bundle
            return f
        }
    }

    /**
     * The timer is cancelled here because its ticks call requireView, which needs the view to
     * still exist.
     */
    override fun onDestroyView() {
        requireView().findViewById<AliyunAdvPlayerView>(R.id.al_view)?.onDestroy()
        mCountDownTimer?.cancel()
        super.onDestroyView()
    }

    /**
     * Autoplay is turned back on at resume and off in onStop, alongside the player's own resume
     * and stop calls.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<AliyunAdvPlayerView>(R.id.al_view)?.setAutoPlay(true)
        requireView().findViewById<AliyunAdvPlayerView>(R.id.al_view)?.onResume()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<AliyunAdvPlayerView>(R.id.al_view)?.setAutoPlay(false)
        requireView().findViewById<AliyunAdvPlayerView>(R.id.al_view)?.onStop()
    }

    override fun isLogin(doIt: Boolean): Boolean {
        return CurrentData.getInstance().isLogin
    }

    override fun loadData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_adv_video;
    }

    @SuppressLint("SetTextI18n")
    override fun initUi() {
        super.initUi()
        // The defaults for skip (1) and duration (10) apply only when a key is missing;
        // newInstance always sets all four.
        arguments?.let {
            val skip = it.getInt("adv_skip", 1)
            val url = it.getString("adv_url")
            val duration = it.getInt("adv_duration", 10)
            val videoUrl = it.getString("adv_video")
            Log.d("mylog", "AdvVideoFragment videoUrl is " + videoUrl + " -- duration is " + duration+"  --- skip is " + skip + "  --toUrl is " + url)

            // skip == 0 makes the ad unskippable: the label stays hidden unless duration is
            // positive, and then it shows only the countdown while its clicks do nothing. With
            // duration <= 0 there is no timer, so only completion or a tap ends the ad.
            if (skip == 0) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_next).also {
                    it.visibility = View.GONE
                    if (duration > 0) {
                        it.visibility = View.VISIBLE
                        it.setOnClickListener {
                            // Skipping is disabled, so clicks are swallowed
                        }
                        // The timer runs (duration + 1) * 1000 ms with 1000 ms ticks. For duration
                        // 5 it runs about 6000 ms and the first tick shows about 5 whole seconds.
                        // Its onFinish ends the ad even if the video is still playing.
                        mCountDownTimer = PlainCountdownTimer(duration, (duration + 1) * 1000L, 1000L, this@AdvVideoFragment)
                        mCountDownTimer!!.start()
                    }
                }
            } else {
                // Skippable case: the label always shows and any click ends the ad at once. With a
                // positive duration it counts down with the skip text; otherwise it shows only the
                // skip text.
                requireView().findViewById<AppCompatTextView>(R.id.tv_next).also {
                    it.visibility = View.VISIBLE
                    if (duration > 0) {
                        mCountDownTimer = SkipCountdownTimer(duration, (duration + 1) * 1000L, 1000L, this@AdvVideoFragment)
                        mCountDownTimer!!.start()
                    } else {
                        it.text = "跳过"
                    }
                    it.setOnClickListener {
                        onVideoFinish("")
                    }
                }
            }

            // The player is configured before the local source is set and autoplay is turned on.
            // Completion ends the ad with an empty scheme, and taps go to GestureListener.
            requireView().findViewById<AliyunAdvPlayerView>(R.id.al_view).setScaleMode(IPlayer.ScaleMode.SCALE_TO_FILL)
            requireView().findViewById<AliyunAdvPlayerView>(R.id.al_view).setOperatorPlay(true)
            requireView().findViewById<AliyunAdvPlayerView>(R.id.al_view).setMute(mNoVoice)
            val urlSource = UrlSource()
            urlSource.uri = videoUrl
            requireView().findViewById<AliyunAdvPlayerView>(R.id.al_view).setLocalSource(urlSource)
            requireView().findViewById<AliyunAdvPlayerView>(R.id.al_view).setAutoPlay(true)
            requireView().findViewById<AliyunAdvPlayerView>(R.id.al_view).setOnCompletionListener {
                onVideoFinish("")
            }
            requireView().findViewById<AliyunAdvPlayerView>(R.id.al_view).setOnSelfGestureListener(GestureListener(url, this@AdvVideoFragment))
            requireView().findViewById<FrameLayout>(R.id.fl_voice).setOnClickListener {
                mNoVoice = !mNoVoice
                requireView().findViewById<AliyunAdvPlayerView>(R.id.al_view)?.setMute(mNoVoice)
                if (mNoVoice) {
                    requireView().findViewById<AppCompatImageView>(R.id.iv_voice)?.setImageResource(R.drawable.icon_video_voice_no)
                } else {
                    requireView().findViewById<AppCompatImageView>(R.id.iv_voice)?.setImageResource(R.drawable.icon_video_voice_yes)
                }
            }
        }
    }

    /**
     * Nothing is handed back if the fragment is detached or hosted by another activity type, but
     * the timer is cancelled first in every case.
     */
    private fun onVideoFinish(scheme: String?) {
        mCountDownTimer?.cancel()
        activity?.let {
            if (it is AdvActivity) {
                it.normalFinish(scheme)
            }
        }
    }

    /**
     * Single and double taps both end the ad and pass the click-through URL, possibly null, as the
     * scheme.
     */
    private class GestureListener(val url: String?,  val fragment: AdvVideoFragment) : AliyunAdvPlayerView.OnSelfGestureListener {
        override fun singleTap() {
            fragment.onVideoFinish(url)
        }

        override fun doubleTap() {
            fragment.onVideoFinish(url)
        }
    }

    /**
     * Shows only the remaining whole seconds, e.g. 3999 ms remaining displays "3"; expiry ends the
     * ad with an empty scheme.
     */
    private class PlainCountdownTimer(val duration: Int, millisInFuture: Long, countDownInterval: Long, val fragment: AdvVideoFragment) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_next).text = "${millisUntilFinished / 1000}"
        }

        override fun onFinish() {
            fragment.onVideoFinish("")
        }
    }

    /**
     * Same timing and expiry as PlainCountdownTimer, but the label appends the skip text, e.g. "3
     * 跳过".
     */
    private class SkipCountdownTimer(val duration: Int, millisInFuture: Long, countDownInterval: Long, val fragment: AdvVideoFragment) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_next).text = "${millisUntilFinished / 1000} 跳过"
        }

        override fun onFinish() {
            fragment.onVideoFinish("")
        }
    }

}
