package com.zendemex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The state overlay of a list page: loading, empty or network error. Each show replaces what the
 * overlay showed before; hide clears it and takes it out of the way.
 */
public class AutoClearAnimationFrameLayout extends FrameLayout {

    public AutoClearAnimationFrameLayout(Context context) {
        super(context);
    }

    public AutoClearAnimationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        ProgressBar progressBar = new ProgressBar(getContext());
        show(progressBar);
    }

    public void hideLoading() {
        hide();
    }

    public void hide() {
        removeAllViews();
        setVisibility(GONE);
    }

    /** A page starts out loading. */
    public void init() {
        showLoading();
    }

    /** The request finished: the overlay steps aside. */
    public void complete() {
        hide();
    }

    public void dismiss() {
        hide();
    }

    /** Shows msg in place of the list, as an empty list does. */
    public void error(String msg) {
        showEmpty(msg);
    }

    public void clear() {
        removeAllViews();
    }

    public void startLoadingAnimation() {
        showLoading();
    }

    public void stopLoadingAnimation() {
        hide();
    }

    public void showEmpty(String msg, int drawableRes) {
        TextView textView = text(msg);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        show(textView);
    }

    public void showEmpty(String msg) {
        show(text(msg));
    }

    public void showEmpty(View view) {
        show(view);
    }

    /** A tap on the message calls retry. */
    public void showNetworkError(View.OnClickListener retry) {
        TextView textView = text("网络连接不可用，点击重试");
        textView.setOnClickListener(retry);
        show(textView);
    }

    private TextView text(String msg) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(msg);
        return textView;
    }

    private void show(View view) {
        removeAllViews();
        if (view.getParent() != null) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setVisibility(VISIBLE);
    }
}
