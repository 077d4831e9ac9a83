/*
 * Non-cancelable loading dialog that shows progress on a CircleProgressBar instead of the platform
 * progress view; onCreate sets the layout and finds the bar.
 */
package com.norvino.sopan.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.norvino.sopan.R;
import com.norvino.sopan.widget.CircleProgressBar;

public class MyProgressDialog extends ProgressDialog {

    public CircleProgressBar progressBar;

    public MyProgressDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    private void init(Context context) {
        // The user cannot dismiss the dialog with back or outside touches; it must be closed in
        // code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_progress_loading);
        progressBar = findViewById(R.id.progress_bar);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    /**
     * Values go only to the custom bar, not to the parent class; before onCreate the bar is null
     * and the value is dropped, so progress set before show is lost.
     */
    @Override
    public void setProgress(int value) {
        if (progressBar != null) {
            progressBar.setProgress(value);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getContext());
    }

    @Override
    public void show() {
        super.show();
    }
}
