/*
 * Builds a horizontal top bar in code: a square back button on the left, then a title that takes
 * the width left over, both centred vertically. By default the back button finishes the hosting
 * Activity. Pages can replace that listener through getBackButton or hide the button with
 * showBack. initStyle and setTranslucentBg change only colours and visibility, so either can be
 * called at any time after construction.
 */
package com.zendemex.base.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page's top bar: a back button (which finishes the activity unless the page sets its own
 * listener), the title, and whatever the page adds after them.
 */
public class TopNavigationWidgets extends LinearLayout {

    private final ImageView backButton;
    private final TextView titleView;

    public TopNavigationWidgets(Context context) {
        this(context, null);
    }

    public TopNavigationWidgets(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 44dp to pixels by screen density, e.g. 44 × 2.0 = 88 px; the back button uses
        // it for both width and height.
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setContentDescription("返回");
        backButton.setId(com.zendemex.base.R.id.btn_back);
        backButton.setOnClickListener(v -> {
            // If the context is not itself an Activity, such as a wrapper, the check fails and a
            // tap does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        addView(backButton, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 gives the title all the space left after the back button and after
        // any wrap-content views added later.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(CharSequence title, boolean bold) {
        titleView.setText(title);
        titleView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void showBack(boolean show) {
        backButton.setVisibility(show ? VISIBLE : GONE);
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public TextView getTextView() {
        return titleView;
    }

    /** The plain bar: white, dark title, back button shown. */
    public void initStyle() {
        setBackgroundColor(0xFFFFFFFF);
        titleView.setTextColor(0xFF333333);
        backButton.setVisibility(VISIBLE);
    }

    /** true: see-through over the content below it; false: the plain white bar. */
    public void setTranslucentBg(boolean translucent) {
        // The fully transparent colour lets the content below show through; the title's colour and
        // the back button stay as they are.
        setBackgroundColor(translucent ? 0x00000000 : 0xFFFFFFFF);
    }
}
