/*
 * Shows a play bar in a system overlay window above other screens, set up in the constructor and
 * kept in a static instance that getInstance returns. That instance is null until the first
 * constructor call ends, and each later call replaces it and adds another window.
 */
package com.norvino.sopan.audio.play;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.norvino.sopan.R;

import playbar.ui.PlayBarView;

/**
 * 悬浮播放条：离开播放页后在其他页面上方显示 PlayBarView，贴在 anchor（播放页的播放条位置）的高度上
 */
public class MyFloatWindowUtil {

    private static MyFloatWindowUtil instance;

    private final View floatView;
    private final PlayBarView playBarView = new PlayBarView();

    public static MyFloatWindowUtil getInstance() {
        return instance;
    }

    public MyFloatWindowUtil(Context context, View anchor) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        floatView = LayoutInflater.from(context).inflate(R.layout.float_play_bar, null);
        playBarView.initView(floatView);
        // Overlay windows use TYPE_APPLICATION_OVERLAY from Android 8.0 on and TYPE_PHONE before
        // it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With bottom gravity, y is measured up from the screen bottom, so an anchor 150px tall
        // lifts the bar 150px; an anchor not yet laid out gives 0.
        params.gravity = Gravity.START | Gravity.BOTTOM;
        params.y = anchor.getHeight();
        windowManager.addView(floatView, params);
        playBarView.showView();
        instance = this;
    }

    public PlayBarView getPlayBarView() {
        return playBarView;
    }

    /**
     * 显示或隐藏悬浮播放条，type 为来源（0 播放页）
     */
    public void setFloatVisible(boolean visible, int type) {
        playBarView.setFromType(type);
        // Showing goes through the play bar, while hiding sets the inflated view GONE; the source
        // type is stored either way.
        if (visible) {
            playBarView.showView();
        } else {
            floatView.setVisibility(View.GONE);
        }
    }
}
