package com.aliyun.player.alivcplayerexpand.view.tipsview;

/** Stand-in for the Aliyun player demo module's tips back button callback (not served). */
public interface OnTipsViewBackClickListener {
    void onBackClick();
}
