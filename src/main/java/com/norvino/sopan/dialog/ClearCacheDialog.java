/*
 * Loading dialog for a cache clear that spins an icon at constant speed under an optional caption
 * and can then switch to a finished state. The layout, caption, window size and animation are all
 * set up in onCreate, so views exist only once the dialog has been created by show; loadTruer and
 * clearAnimaction depend on that order.
 */
package com.norvino.sopan.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvino.sopan.R;

public class ClearCacheDialog extends ProgressDialog {

    public TextView tips;
    public ImageView mIvLoad;
    public Animation animation;

    public String name;

    /**
     * The caption is only applied in init, during onCreate, so it must be given here rather than
     * changed after the first show.
     */
    public ClearCacheDialog(Context context, String name) {
        super(context, R.style.LoadingDialog);
        this.name = name;
    }

    public ClearCacheDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    public ClearCacheDialog(Context context, int theme) {
        super(context, theme);
    }

    @SuppressLint("ResourceType")
    private void init(Context context) {
        // The back key can cancel the dialog, but a touch outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_clear_internal_layout);
        tips = findViewById(com.zendemex.base.R.id.tv_tips);
        mIvLoad = findViewById(R.id.iv_load);
        // A null or empty name leaves whatever text the layout defines for tv_tips.
        if (!TextUtils.isEmpty(name)) {
            tips.setText(name);
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        // A fresh animation is loaded each time onCreate runs, and a linear interpolator replaces
        // the resource's own so the rotation speed stays even.
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.clear_internal);
        // 使用ImageView显示动画
        LinearInterpolator interpolator = new LinearInterpolator();// 线性,匀速
        animation.setInterpolator(interpolator);
        startAnimaction();
    }

    private void startAnimaction() {
        mIvLoad.setAnimation(animation);

    }

    /**
     * Relies on mIvLoad, which is set only in init, so call it after the dialog has been shown;
     * animation gets a null check even though init sets both together.
     */
    public void clearAnimaction() {
        mIvLoad.clearAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }

    /**
     * Stops the spin, swaps the icon for the finished drawable and replaces the caption; like
     * clearAnimaction it needs the views created by onCreate.
     */
    public void loadTruer(String tip) {
        clearAnimaction();
        mIvLoad.setImageResource(R.drawable.icon_clear_sure);
        tips.setText(tip);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs after super.onCreate so the dialog window exists before setContentView and the
        // layout params are applied.
        init(getContext());
    }

    @Override
    public void show() {
        super.show();
    }
}
