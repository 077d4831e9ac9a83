/*
 * A FrameLayout that only stores the feed item being shown, its video address and a full-screen
 * flag; it adds no child views and starts no playback itself.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.norvino.sopan.bean.UniversityFeedNormalBean;

/**
 * Holds the news video being shown (its detail and address) and whether it fills the screen.
 */
public class UniversityVideoPlayerWidget extends FrameLayout {

    private UniversityFeedNormalBean baseDetailBean;
    private String videoUrl;
    /**
     * Read by isFullScreen and cleared by exitFullScreen, the two calls a caller can use to ask
     * about and leave full screen.
     */
    private boolean fullScreen;

    public UniversityVideoPlayerWidget(Context context) {
        this(context, null);
    }

    public UniversityVideoPlayerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBaseDetailBean(UniversityFeedNormalBean baseDetailBean) {
        this.baseDetailBean = baseDetailBean;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void exitFullScreen() {
        fullScreen = false;
    }
}
