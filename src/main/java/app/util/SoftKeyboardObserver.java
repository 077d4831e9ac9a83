/*
 * Infers keyboard show and hide from changes in the window's visible height and reports them
 * through SoftKeyboardListener. attach builds the observer, which registers a global layout
 * listener on the decor view, and then sets the listener. Layouts that run before that point find
 * the listener null and only update the stored height.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘高度变化监听器
 *
 */
public class SoftKeyboardObserver {
    public View contentView;
    public int visibleHeight;
    public SoftKeyboardListener listener;

    public SoftKeyboardObserver(Activity activity) {
        contentView = activity.getWindow().getDecorView();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                contentView.getWindowVisibleDisplayFrame(r);
                // 当前可见区域高度
                int height = r.height();
                // 首次记录可见高度
                if (visibleHeight == 0) {
                    visibleHeight = height;
                    return;
                }
                // 可见高度没有改变
                if (visibleHeight == height) {
                    return;
                }
                // 可见高度减少超过 200
                if (visibleHeight - height > 200) {
                    // Example: a baseline of 1800 dropping to 1000 reports onKeyboardShown(800)
                    // and makes 1000 the new baseline; a later return to 1800 reports
                    // onKeyboardHidden(800).
                    if (listener != null) {
                        listener.onKeyboardShown(visibleHeight - height);
                    }
                    visibleHeight = height;
                    return;
                }
                // 可见高度增加超过 200
                if (height - visibleHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(height - visibleHeight);
                    }
                    // Only moves of more than 200 pixels update visibleHeight. A change of 200 or
                    // less reports nothing and keeps the baseline, so a small shift followed by a
                    // keyboard is still measured from the old height.
                    visibleHeight = height;
                }
            }
        });
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    private void setListener(SoftKeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * 监听键盘弹出隐藏
     */
    public static void attach(Activity activity, SoftKeyboardListener listener) {
        new SoftKeyboardObserver(activity).setListener(listener);
    }

    public interface SoftKeyboardListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden(int keyboardHeight);
    }
}
