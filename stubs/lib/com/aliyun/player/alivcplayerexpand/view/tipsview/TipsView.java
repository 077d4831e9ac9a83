package com.aliyun.player.alivcplayerexpand.view.tipsview;

/** Stand-in for the Aliyun player demo module's tips overlay (not served): its button callbacks. */
public class TipsView {

    public interface OnTipClickListener {
        void onContinuePlay();

        void onWait();

        void onReplay();

        void onRefreshSts();

        void onStopPlay();

        void onRetryPlay(int code);

        void onExit();
    }
}
