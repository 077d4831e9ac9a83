/*
 * Second step of the phone flow. It shows the number (masked outside type 0), runs a 60-second
 * resend countdown, and submits automatically once six characters are entered. In type 0 it logs
 * in with phone, code and any wxTransBean fields, saves the member, then requestLogin fetches and
 * saves user info and opens either the childScheme target or the registration page. Other types
 * verify the code for a bind and reopen BindPhoneActivity in type 1. As in BindPhoneActivity,
 * leaving in type 0 logs out unless loggedIn was set before finishing.
 */
package com.norvino.sopan.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.view.UIToast;
import com.norvino.sopan.MyApplication;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.WxTransBean;
import com.norvino.sopan.bean.event.LoginStateEvent;
import com.norvino.sopan.ui.WebActivity;
import com.zendemex.base.R;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.bean.SimpleDataBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.EditTextWithVerification;

import app.route.ConsultRouter;
import modules.app.core.request.BindPhoneRequest;
import modules.app.core.request.PhoneLoginRequest;
import app.task.UserInfoTask;
import app.task.WxLoginRequest;
import app.util.SchemeRouter;
import app.common.SchemeUtils;
import app.common.Logger;
import lib.app.base.dialog.LoadingDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class VerifyCodeActivity extends IActivity implements View.OnClickListener {

    /**
     * intervalRange counts this many ticks, one per second, before resend is re-enabled.
     */
    public static final long COUNTDOWN_SECONDS = 60;

    public TextView phoneTip;
    public EditTextWithVerification codeInput;
    public TextView countdownView;

    /**
     * Same meaning as in BindPhoneActivity: 0 is the login flow that logs out on exit, other
     * values are the bind flow.
     */
    public int type;
    public String phoneNumber;
    /**
     * Null unless the previous screen received a bean from its request.
     */
    public WxTransBean wxTransBean = null;
    /**
     * Created only by the type 0 submit, so it is still null on the bind path and in requestLogin
     * when no dialog was made.
     */
    public LoadingDialog loadingDialog;
    /**
     * Set just before finishing after user info returns, so onDestroy's handleExit keeps the
     * session.
     */
    public boolean loggedIn;
    public String childScheme;

    @Override
    public int getContentView() {
        return com.norvino.sopan.R.layout.activity_verify_phone;
    }

    @Override
    public void onFindView() {
        phoneTip = findViewById(com.norvino.sopan.R.id.tv_phone_number);
        codeInput = findViewById(com.norvino.sopan.R.id.et_input);
        countdownView = findViewById(R.id.tv_time);
    }

    @Override
    public boolean onInitData() {
        type = getIntent().getIntExtra("type", 0);
        phoneNumber = getIntent().getStringExtra("number");
        wxTransBean = getIntent().getParcelableExtra("wxTransBean");
        childScheme = getIntent().getStringExtra("childScheme");
        Log.d("mylog", "childScheme is " + childScheme);

        // A null or empty number toasts, sets RESULT_OK, finishes, and returns false to the base
        // class instead of continuing.
        if (TextUtils.isEmpty(phoneNumber)) {
            UIToast.show(this, "您的手机号有误");
            setResult(RESULT_OK);
            finish();
            return false;
        }
        return true;
    }

    @Override
    public void onInitView() {
        try {
            String phone;
            // Type 0 shows the full number; other types mask the middle digits.
            if (type == 0) {
                phone = phoneNumber;
            } else {
                // The regex keeps the first 3 and last 4 of an 11-digit run, so "12345678901"
                // becomes "123****8901"; a string with no such run is left unchanged.
                phone = phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
            String tip = String.format("请输入手机号%s收到的验证码", phone);
            SpannableString spannableString = new SpannableString(tip);
            // The highlight starts at the first occurrence of the shown number in the tip and
            // spans its length.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9400")), tip.indexOf(phone), tip.indexOf(phone) + phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            phoneTip.setText(spannableString);
            // Because this call sits inside the try, an exception earlier in the block also skips
            // the countdown, leaving resend enabled.
            startCountdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSetListener() {
        codeInput.setOnInputEndCallBack(new EditTextWithVerification.OnInputEndCallBack() {
            @Override
            public void onInputChanged(String inputCode) {

            }

            @Override
            public void onInputEnd(String inputCode) {
                // Submits only when exactly 6 characters are present at input end; shorter input
                // waits.
                if (inputCode.length() == 6) {
                    autoSubmit();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.e("userEvent","VerifyCodeActivity--onBackPressed退出登录");
        // Runs alongside the same call in onDestroy, so type 0 logs out on either path unless
        // loggedIn is true.
        handleExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e("userEvent","VerifyCodeActivity--onDestroy退出登录");

        handleExit();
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

    public void handleExit() {
        // Logout needs both: login not completed, and the login-time mode.
        if (!loggedIn && type == 0) {
            Logger.e("userEvent","VerifyCodeActivity退出登录");
            CurrentData.user().logout();
        }
    }

    private void autoSubmit() {
        // Type 0 logs in with the phone and code and shows a dialog that stays up through
        // requestLogin.
        if (type == 0) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            PhoneLoginRequest loginRequest = new PhoneLoginRequest();
            loginRequest.addParams("mobile", phoneNumber);
            // The country code is fixed to 86 for every login.
            loginRequest.addParams("country", "86");
            loginRequest.addParams("smsCode", codeInput.getText());
            if (wxTransBean != null) {
                loginRequest.addParams("uid", wxTransBean.getUid());
                loginRequest.addParams("openId", wxTransBean.getOpenId());
                loginRequest.addParams("nick", wxTransBean.getNick());
                loginRequest.addParams("type", wxTransBean.getType() + "");
                loginRequest.addParams("gender", wxTransBean.getGender() + "");
                loginRequest.addParams("headface", wxTransBean.getHeadface());
                loginRequest.addParams("isClear", wxTransBean.getIsClear() + "");
            }

            disposables.add(HttpTool.start(loginRequest, new Response<MemberBean>() {
                @Override
                public void onSuccess(MemberBean bean) {
                    // A non-null member is saved before requestLogin, which reuses the dialog
                    // still showing. A null bean only closes the dialog and leaves the user on
                    // this screen.
                    if (bean != null) {
                        CurrentData.user().saveMember(bean);
                        requestLogin(false);
                    } else if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // The screen stays open after a failed login so the user can retry or resend.
                    UIToast.show(MyApplication.getInstance(), msg);
                }
            }));
        } else {
            // Other types verify the code with businessType "4"; no loading dialog is shown on
            // this path.
            BindPhoneRequest bindPhoneRequest = new BindPhoneRequest();
            bindPhoneRequest.addParams("smsCode", codeInput.getText());
            bindPhoneRequest.addParams("businessType", "4");
            disposables.add(HttpTool.start(bindPhoneRequest, new Response<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean responseBean) {
                    // Success opens BindPhoneActivity in type 1 to enter the new number and closes
                    // this screen with RESULT_OK.
                    Intent intent = new Intent(MyApplication.getInstance(), BindPhoneActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(int code, String msg) {

                    UIToast.show(VerifyCodeActivity.this.context, msg);
                }
            }));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // Disabled views receive no clicks, so resend is only reachable after the countdown
            // completes.
            case R.id.tv_time:
                requestSmsCode();
                break;
        }
    }

    private void requestSmsCode() {
        WxLoginRequest request = new WxLoginRequest();
        // Type 1 sends "4"; every other type, including 0, sends "3", the same value
        // BindPhoneActivity uses.
        request.setParams(phoneNumber, (type == 1) ? "4" : "3");
        if (wxTransBean != null) {
            request.addParams("uid", wxTransBean.getUid());
            request.addParams("openId", wxTransBean.getOpenId());
            request.addParams("nick", wxTransBean.getNick());
            request.addParams("type", wxTransBean.getType() + "");
            request.addParams("gender", wxTransBean.getGender() + "");
            request.addParams("headface", wxTransBean.getHeadface());
            request.addParams("isClear", wxTransBean.getIsClear() + "");
        }
        disposables.add(HttpTool.start(request, new Response<WxTransBean>() {
            @Override
            public void onSuccess(WxTransBean bean) {
                // The countdown restarts only after the server accepts the resend; on failure
                // resend stays enabled.
                startCountdown();
            }

            @Override
            public void onFailure(int code, String msg) {
                UIToast.show(context, msg);
            }
        }));
    }

    private void startCountdown() {
        // Greys out and disables resend before the ticks start.
        countdownView.setEnabled(false);
        countdownView.setTextColor(Color.parseColor("#80334054"));
        // intervalRange(0, 60, 0, 1s) emits 0 through 59, the first immediately. The label
        // therefore reads 60s down to 1s, and completion after the last tick restores "再次发送" in
        // orange.
        disposables.add(Observable.intervalRange(0, COUNTDOWN_SECONDS, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Consumer<Long>) aLong -> countdownView.setText(String.format(Locale.CHINA, "%ds", COUNTDOWN_SECONDS - aLong)))
                .doOnComplete(() -> {
                    countdownView.setEnabled(true);
                    countdownView.setText("再次发送");
                    countdownView.setTextColor(Color.parseColor("#FF9400"));
                }).subscribe());
    }

    /**
     * Fetches the full user info after the member is saved; moreActivities is not read in the
     * body.
     */
    private void requestLogin(final boolean moreActivities) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        UserInfoTask request = new UserInfoTask();
        disposables.add(HttpTool.start(request, new Response<SimpleDataBean>() {
            @Override
            public void onSuccess(final SimpleDataBean bean) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (bean != null) {
                    // User info is saved before LoginStateEvent is posted, so subscribers see the
                    // stored data.
                    CurrentData.user().saveUserInfo(bean);
                    EventBus.getDefault().post(new LoginStateEvent());
                    // A childScheme target takes priority over the new-user registration page.
                    if (!TextUtils.isEmpty(childScheme)) {
                        openScheme();
                    } else {
                        UserDefaults.getInstance().getValue("roletype", 0);
                        // The registration H5 page opens only for a new user, and only when
                        // remoteConfig, its setting and a non-empty registerH5 are all present.
                        if (CurrentData.user().getMemberBean().isNewUser()) {
                            if (CurrentData.remoteConfig().get() != null) {
                                if (CurrentData.remoteConfig().get().getSetting() != null) {
                                    if (!TextUtils.isEmpty(CurrentData.remoteConfig().get().getSetting().getRegisterH5())) {
                                        WebActivity.start2(VerifyCodeActivity.this, CurrentData.remoteConfig().get().getSetting().getRegisterH5(), "", true);
                                    }
                                }
                            }
                        }
                    }
                }
                // Set even when the bean is null, before finish, so the session survives
                // onDestroy.
                loggedIn = true;
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                UIToast.show(MyApplication.getInstance(), msg);
                // Finishing without loggedIn means onDestroy's handleExit logs out in type 0.
                finish();
            }
        }));
    }


    private void openScheme() {
        if (!TextUtils.isEmpty(childScheme)) {
            // The target is nested: childScheme is parsed as a URL, and its own "childScheme"
            // query parameter, once decoded, is what ConsultRouter opens.
            java.net.URL url = SchemeRouter.getInstance().parseUrl(childScheme);
            Map<String, String> query = SchemeRouter.parseQuery(url);
            String schemeUrl = query.get("childScheme");
            ConsultRouter.INSTANCE.open(VerifyCodeActivity.this, SchemeUtils.decode(schemeUrl), null);
        }
    }
}
