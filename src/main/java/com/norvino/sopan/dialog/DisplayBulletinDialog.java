/*
 * Shows a single message in a dialog built through a nested builder. The caller stores the text
 * with setMessage, then build inflates the bulletin layout, writes the text into it and returns a
 * new dialog that a touch outside will dismiss.
 */
package com.norvino.sopan.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.norvino.sopan.R;

public class DisplayBulletinDialog extends AppCompatDialog {

    public DisplayBulletinDialog(Context context) {
        super(context);
    }

    public DisplayBulletinDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DisplayBulletinDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Holds the context and message until build is called; changing the message after build does
     * not affect a dialog already built.
     */
    public static class BulletinDialogBuilder {

        public Context context;
        public String message;

        public BulletinDialogBuilder(Context context) {
            this.context = context;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Each call inflates a new layout and creates a new dialog with the Dialog style, so one
         * builder can produce several independent dialogs.
         */
        public DisplayBulletinDialog build() {

            @SuppressLint("InflateParams")
            View dialogLayout = View.inflate(context, R.layout.dialog_display_bulletin2, null);
            DisplayBulletinDialog dialog = new DisplayBulletinDialog(context, R.style.Dialog);

            // 设置View
            TextView msgText = dialogLayout.findViewById(R.id.tv_msg);
            msgText.setText(message);

            // Unlike the default, a tap outside the content dismisses the bulletin.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(dialogLayout);
            return dialog;
        }

    }

}
