package com.aliyun.player.alivcplayerexpand.view.tipsview;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Aliyun player demo module's error panel (not served): the message, a back
 * button and a retry button that call the app's listeners.
 */
public class ErrorView extends LinearLayout {

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private final TextView tips;
    private final Button back;
    private final Button retry;

    public ErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tips = new TextView(context);
        back = new Button(context);
        back.setText("返回");
        retry = new Button(context);
        retry.setText("重试");
        addView(tips);
        addView(retry);
        addView(back);
    }

    public void updateTips(String msg) {
        tips.setText(msg);
    }

    public void setOnBackClickListener(OnTipsViewBackClickListener listener) {
        back.setOnClickListener(v -> listener.onBackClick());
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        retry.setOnClickListener(v -> listener.onRetryClick());
    }
}
