/*
 * Holds the settings a PopupWindowBuilder collects, and on create inflates the layout and wraps it
 * in a PopupWindow with those settings. Showing it as a drop-down first sets the host activity's
 * window alpha to bgDarkAlpha, and the dismiss listener set in build puts the alpha back to 1.
 * Only create calls build, and the constructor is private, so every instance handed out by the
 * builder already has its content view and popup.
 */
package com.zendemex.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A pop-up window made from a layout by PopupWindowBuilder. With a background dark alpha set, the
 * activity behind it is dimmed while it shows.
 */
public class CustomPopWindow {

    private final Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private int layoutId;
    /**
     * Width and height default to wrap-content until the builder's size is called.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    /**
     * The value 1 means no dimming; setWindowAlpha does nothing at all while it stays at 1.
     */
    private float bgDarkAlpha = 1f;

    private CustomPopWindow(Context context) {
        this.context = context;
    }

    public View getContentView() {
        return contentView;
    }

    /** The width the content measures at, which placing the popup beside an anchor needs. */
    public int getWidth() {
        // Measures with no constraint, so the result is the content's natural width even before
        // the popup has been shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return contentView.getMeasuredWidth();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public CustomPopWindow showAsDropDown(View anchor) {
        return showAsDropDown(anchor, 0, 0);
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        // The window is dimmed before the popup appears; dismissal undoes it through the listener
        // set in build.
        setWindowAlpha(bgDarkAlpha);
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void build() {
        // With no parent, the layout's root layout parameters are not applied; the popup's own
        // width and height decide the size.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, width, height, focusable);
        popupWindow.setOutsideTouchable(outsideTouchable);
        // A fully transparent background, so only the inflated content is seen.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Restores full alpha however the popup closes, whether by dismiss, an outside touch or
        // the back key.
        popupWindow.setOnDismissListener(() -> setWindowAlpha(1f));
    }

    private void setWindowAlpha(float alpha) {
        // Dimming is skipped unless it was asked for and the context is an activity, whose window
        // is the one changed; the restore to 1 passes the same check, so a non-dimming popup never
        // touches the window.
        if (bgDarkAlpha < 1f && context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    public static class PopupWindowBuilder {

        private final CustomPopWindow window;

        public PopupWindowBuilder(Context context) {
            window = new CustomPopWindow(context);
        }

        /**
         * A layout resource id, inflated only when create runs.
         */
        public PopupWindowBuilder setView(int layoutId) {
            window.layoutId = layoutId;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            window.width = width;
            window.height = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            window.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            window.outsideTouchable = outsideTouchable;
            return this;
        }

        /** The alpha of the activity behind the window while it shows. */
        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            // For example, 0.5 shows the activity at half opacity behind the popup.
            window.bgDarkAlpha = alpha;
            return this;
        }

        public CustomPopWindow create() {
            // Settings read by build are fixed here; a builder setter called after create does not
            // change the PopupWindow already made.
            window.build();
            return window;
        }
    }
}
