/*
 * Shows a code-entry screen for the number passed as the "phone" extra, with a 60-second countdown
 * started on entry. Reaching six characters shows a loading dialog. Tapping the countdown view
 * after it re-enables calls LoginViewModel.login and observes the result with this activity as
 * lifecycle owner: state 1 restarts the countdown and state 2 shows the message. launch builds the
 * intent carrying the phone extra.
 */
package com.norvino.sopan.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixrorel.basic.view.UIToast;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.task.LoginViewModel;
import com.zendemex.base.R;
import com.zendemex.base.view.EditTextWithVerification;

import lib.app.base.dialog.LoadingDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VerifyPwCodeActivity extends IActivity {

    public static final long COUNTDOWN_SECONDS = 60;

    public TextView welcomeView;
    public EditTextWithVerification codeInput;
    public TextView countdownView;

    /**
     * Obtained in onInitView through ViewModelProvider scoped to this activity, so verifyCode
     * depends on onInitView having run.
     */
    public LoginViewModel loginViewModel;

    /**
     * Null when the intent lacks the "phone" extra; launch always sets it.
     */
    public String phoneNumber;

    public LoadingDialog loadingDialog;

    @Override
    public int getContentView() {
        return com.norvino.sopan.R.layout.activity_verify_sms;
    }

    @Override
    public void onFindView() {
        welcomeView = findViewById(com.norvino.sopan.R.id.tv_welcome);
        codeInput = findViewById(com.norvino.sopan.R.id.et_input);
        countdownView = findViewById(R.id.tv_time);
    }

    @Override
    public boolean onInitData() {
        phoneNumber = getIntent().getStringExtra("phone");

        return true;
    }

    @Override
    public void onInitView() {
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        updateWelcomeText();
        startCountdown();
    }

    @Override
    public void onSetListener() {
        codeInput.setOnInputEndCallBack(new EditTextWithVerification.OnInputEndCallBack() {
            @Override
            public void onInputChanged(String inputCode) {

            }

            @Override
            public void onInputEnd(String inputCode) {
                // Exactly 6 characters are required; the dialog is then closed by verifyCode
                // cancelling it.
                if (inputCode.length() == 6) {
                    showLoadingDialog();
                }
            }
        });
    }

    @Override
    public int getNavigationType() {
        return 0;
    }

    @Override
    public void setupFont() {

    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back only finishes; this screen does no logout on exit.
                finish();
                break;
            case R.id.tv_time:
                verifyCode();
                break;
        }
    }

    private void showLoadingDialog() {
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
    }

    private void verifyCode() {
        // Cancels any dialog left by showLoadingDialog or an earlier call before showing a fresh
        // one.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        loginViewModel.login(phoneNumber).observe(this, bean -> {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            // A null result has already had its dialog cancelled, so returning leaves nothing
            // showing.
            if (bean == null) {
                return;
            }
            // Only states 1 and 2 are handled; any other state just closes the dialog.
            if (bean.state == 1) {
                startCountdown();
            } else if (bean.state == 2) {
                UIToast.show(context, bean.msg);
            }
        });
    }

    private void startCountdown() {
        countdownView.setEnabled(false);
        // Same countdown as VerifyCodeActivity, with different colours and the "重新获取验证码" label.
        countdownView.setTextColor(Color.parseColor("#4D334054"));
        disposables.add(Observable.intervalRange(0, COUNTDOWN_SECONDS, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Consumer<Long>) aLong -> countdownView.setText(String.format(Locale.CHINA, "%ds", COUNTDOWN_SECONDS - aLong)))
                .doOnComplete(() -> {
                    countdownView.setEnabled(true);
                    countdownView.setText("重新获取验证码");
                    countdownView.setTextColor(Color.parseColor("#FFB582FF"));
                }).subscribe());
    }

    private void updateWelcomeText() {
        try {
            String message = String.format("请输入手机号%s收到的验证码", phoneNumber);
            SpannableString spannableString = new SpannableString(message);
            // The prefix and suffix around %s are each 6 characters, so 6 to length-6 covers
            // exactly the number. An 11-digit number gives length 23 and a span of 6 to 17; a null
            // number formats as "null", giving 6 to 10.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb582ff")), 6, spannableString.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            welcomeView.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point that puts the number under the "phone" key read by onInitData.
     */
    public static void launch(Context context, String phone) {
        Intent intent = new Intent(context, VerifyPwCodeActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }
}
