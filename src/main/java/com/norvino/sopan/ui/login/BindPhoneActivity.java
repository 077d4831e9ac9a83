/*
 * Collects a phone number, sends it through WxLoginRequest together with any wxTransBean fields
 * received in the intent, and then hands the number to VerifyCodeActivity. The "type" extra
 * chooses between two modes: the first binding during login (type 0), which shows the skip button,
 * and binding a new phone (any other value). In type 0, the navigated flag decides what leaving
 * the screen does. It is set only just before moving on to code entry, so every other way out runs
 * handleExit and logs the user out.
 */
package com.norvino.sopan.ui.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.view.UIToast;
import com.norvino.sopan.R;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.WxTransBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.Button;
import com.zendemex.base.view.EditTextWithClear;
import com.zendemex.base.widgets.TopNavigationWidgets;

import app.task.WxLoginRequest;
import app.common.ClearTextHelper;
import app.common.Logger;

public class BindPhoneActivity extends IActivity {

    public Button jumpButton;
    public TextView titleView;

    public EditTextWithClear phoneInput;
    public ImageView clearButton;

    public TopNavigationWidgets navigation;

    /**
     * 0 means the login-time binding: skip button shown, toolbar back wired, logout on exit. Any
     * other value shows the "bind new phone" title and hides the skip button.
     */
    public int type;
    /**
     * Stays null when the caller passed no extra; its fields are added to the request only when it
     * is present.
     */
    public WxTransBean wxTransBean = null;
    /**
     * Becomes true only after VerifyCodeActivity has been started, which is what stops handleExit
     * from logging out.
     */
    public boolean navigated;
    /**
     * Forwarded unchanged to VerifyCodeActivity, and only when non-empty.
     */
    public String childScheme;

    @Override
    public int getContentView() {
        return R.layout.activity_input_phone;
    }

    @Override
    public void onFindView() {

        jumpButton = findViewById(R.id.btn_jump);
        titleView = findViewById(R.id.tv_title);
        phoneInput = findViewById(R.id.et_input);
        clearButton = findViewById(R.id.iv_clear);
        navigation = findViewById(R.id.toolbar);
    }

    @Override
    public boolean onInitData() {
        // A missing "type" extra falls back to 0, so a caller that passes nothing gets login-time
        // behaviour, including logout on exit.
        type = getIntent().getIntExtra("type", 0);
        wxTransBean = getIntent().getParcelableExtra("wxTransBean");
        childScheme = getIntent().getStringExtra("childScheme");
        return true;
    }

    @Override
    public void onInitView() {
        if (type == 0) {
            jumpButton.setVisibility(View.VISIBLE);
            titleView.setText("绑定手机");
            // Only type 0 wires the toolbar back button, routing it through onBackPressed so
            // handleExit runs.
            navigation.getBackButton().setOnClickListener(view -> onBackPressed());
        } else {
            jumpButton.setVisibility(View.GONE);
            titleView.setText("绑定新手机");
        }
    }

    @Override
    public void onSetListener() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, so the field is 15sp while empty (hint showing) and 24sp
                // once any character is typed; clearing it drops back to 15sp.
                if (TextUtils.isEmpty(s)) {
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                } else {
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        new ClearTextHelper(clearButton, phoneInput).start();
    }

    @Override
    public void onBackPressed() {
        // super runs first, then handleExit. onDestroy calls handleExit as well, so in type 0
        // either path logs out unless navigated was set.
        super.onBackPressed();
        handleExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handleExit();
    }

    @Override
    public int getNavigationType() {
        return 0;
    }

    @Override
    public void setupFont() {
        try {
            // Any failure loading the asset font is caught and printed, and the field keeps its
            // default typeface.
            final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Bold.otf");
            phoneInput.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestData() {

    }

    public void handleExit() {
        // Logout needs both conditions: no move to code entry yet, and the login-time mode.
        if (!navigated && type == 0) {
            Logger.e("userEvent","BindPhoneActivity退出登录");
            CurrentData.user().logout();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the iv_clear view submits the number. Null, empty, or any length other than
            // exactly 11 characters returns without a request; for example, 10 digits does
            // nothing.
            case R.id.iv_clear:
                if (phoneInput.getText() == null || TextUtils.isEmpty(phoneInput.getText()) || !(phoneInput.getText().length() == 11)) {
                    return;
                }
                bindPhone(phoneInput.getText().toString());
                break;
            case R.id.btn_back:
            // Back and skip share one path. In type 0 this leaves with navigated still false, so
            // handleExit logs out.
            case R.id.btn_jump:
                onBackPressed();
                break;
        }
    }

    private void bindPhone(final String phone) {
        WxLoginRequest request = new WxLoginRequest();
        // The numeric wxTransBean getters are concatenated with "" so every parameter is sent as a
        // string.
        request.setParams(phone, "3");
        if (wxTransBean != null) {
            request.addParams("uid", wxTransBean.getUid());
            request.addParams("openId", wxTransBean.getOpenId());
            request.addParams("nick", wxTransBean.getNick());
            request.addParams("type", wxTransBean.getType() + "");
            request.addParams("gender", wxTransBean.getGender() + "");
            request.addParams("headface", wxTransBean.getHeadface());
            request.addParams("isClear", wxTransBean.getIsClear() + "");
        }
        // The call's disposable goes into the shared disposables collection.
        disposables.add(HttpTool.start(request, new Response<WxTransBean>() {
            @Override
            public void onSuccess(WxTransBean bean) {
                Intent intent = new Intent(BindPhoneActivity.this, VerifyCodeActivity.class);
                intent.putExtra("number", phone);
                intent.putExtra("type", type);
                // The response bean, when non-null, is passed on as wxTransBean, so
                // VerifyCodeActivity works with the server's copy rather than the one this screen
                // received.
                if (bean != null) {
                    intent.putExtra("wxTransBean", bean);
                }
                if (!TextUtils.isEmpty(childScheme)) {
                    intent.putExtra("childScheme", childScheme);
                }
                startActivity(intent);
                // navigated must be set before onBackPressed. Otherwise handleExit inside it would
                // log out right after code entry has opened.
                navigated = true;
                onBackPressed();
            }

            @Override
            public void onFailure(int code, String msg) {

                // 保留当前页面

                if (code == 100101044) {
                    // Only failure code 100101044 keeps the user here, showing the server message.
                    UIToast.show(context, msg);
                } else {
                    // Every other failure still opens code entry like a success, but without a
                    // wxTransBean extra, so VerifyCodeActivity reads null for it.
                    Intent intent = new Intent(BindPhoneActivity.this, VerifyCodeActivity.class);
                    intent.putExtra("number", phone);
                    intent.putExtra("type", type);
                    if (!TextUtils.isEmpty(childScheme)) {
                        intent.putExtra("childScheme", childScheme);
                    }
                    startActivity(intent);
                    navigated = true;
                    onBackPressed();
                }
            }
        }));
    }
}
