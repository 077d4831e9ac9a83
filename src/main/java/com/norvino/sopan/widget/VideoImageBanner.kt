/*
 * Rebuilds a horizontal scrolling strip on each setData: an optional VideoView followed by one
 * image view per address, each as wide as the screen so every item fills one screen width. The
 * previous VideoView is stopped and dropped before the rebuild, and pauseVideo, stopVideo and
 * releaseVideo act on the current one and do nothing when there is none.
 */
package com.norvino.sopan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.VideoView
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.bean.VideoBean

/**
 * An album's promotion strip: its video first (a tap plays or pauses it), then its images.
 */
class VideoImageBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    private val container = LinearLayout(context)
    private var videoView: VideoView? = null

    init {
        addView(container, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setData(video: VideoBean?, images: List<String>, requestCode: Int) {
        // Stopping playback before the views are removed keeps the old VideoView from playing on
        // after it leaves the strip.
        releaseVideo()
        container.removeAllViews()
        val width = resources.displayMetrics.widthPixels
        // No video view is made when the bean or its url is null; videoView then stays null from
        // the release above.
        if (video?.url != null) {
            videoView = VideoView(context).also { view ->
                view.setVideoPath(video.url)
                // The tap toggles on isPlaying, so the first tap starts playback and the next
                // pauses it.
                view.setOnClickListener { if (view.isPlaying) view.pause() else view.start() }
                container.addView(view, LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
        for (image in images) {
            val imageView = SimpleDraweeView(context)
            imageView.setImageURI(image)
            container.addView(imageView, LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun pauseVideo() {
        videoView?.pause()
    }

    /** reset: back to the start, so the next play begins again. */
    fun stopVideo(reset: Boolean) {
        videoView?.pause()
        if (reset) {
            videoView?.seekTo(0)
        }
    }

    fun releaseVideo() {
        // Clearing the reference turns later pause and stop calls into no-ops until setData adds a
        // new video.
        videoView?.stopPlayback()
        videoView = null
    }
}
