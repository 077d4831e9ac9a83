/*
 * Login screen that offers account/password login, phone registration and third-party sign-in,
 * with WeChat, QQ, Weibo and fast-login buttons shown according to a remote auth config. Launch
 * extras "type" and "childScheme" are read into fields first. They later decide where a successful
 * login leads: back to the caller, a nested scheme, a main-screen event or a registration web
 * page. Password login and registration post the form through CmsAlbumTask and finish on success.
 * WeChat sign-in goes from launchWechatAuth to an auth code event, then token and user-info tasks,
 * loginWithThirdParty and onLoginSuccess, with one loading dialog kept up across the chain. Every
 * HTTP handle is added to the inherited requestBinder.
 */
package com.norvino.sopan.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.http.net.ConfigConstant;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.view.UIToast;
import com.ixrorel.module.share.Constants;
import com.google.gson.reflect.TypeToken;
import com.norvino.sopan.R;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.MainAcStateEvent;
import com.norvino.sopan.bean.TaskObserverBean;
import com.norvino.sopan.bean.WXAccessTokenBean;
import com.norvino.sopan.bean.WXEntryEvent;
import com.norvino.sopan.bean.WxTransBean;
import com.norvino.sopan.bean.event.LoginStateEvent;
import com.norvino.sopan.task.LoginViewModel;
import com.norvino.sopan.ui.WebActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendemex.base.bean.CoverBean;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.bean.RemoteEntity;
import com.zendemex.base.bean.SimpleDataBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.EditTextWithClear;

import app.route.ConsultRouter;
import app.task.ThirdPartyLoginTask;
import app.task.UserInfoTask;
import app.task.WxAccessTokenTask;
import app.task.WxUserInfoTask;
import app.util.QqLoginHelper;
import app.util.SchemeRouter;
import app.util.AnalyticsHelper;
import app.util.WeiboLoginHelper;
import app.common.ClearTextHelper;
import app.common.Logger;
import app.common.PermissionUtils;
import app.common.SchemeUtils;
import app.common.StringUtils;
import lib.app.base.dialog.LoadingDialog;
import com.zendemex.base.chat.ChatModeState;
import com.zendemex.base.task.CmsAlbumTask;
import base.network.BaseRequestTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Click handling runs through the single onClick below, which dispatches on view id, so each
 * clickable view in the layout needs a matching case there.
 */
public class LoginSopanActivity extends IActivity implements View.OnClickListener {
    public View loginButton;
    public QqLoginHelper qqLoginHelper;
    public WeiboLoginHelper weiboLoginHelper;
    public TextView welcomeText;
    public LoadingDialog loadingDialog;
    public LoginViewModel viewModel;
    public View fastLoginButton;
    /**
     * Launch mode from the "type" extra, 0 when absent; onLoginSuccess only compares it with 1. It
     * is separate from loginType, which tracks the visible form tab.
     */
    public int type;
    public String extraText;
    /**
     * Nested scheme passed in at launch; it is forwarded to the verify and bind-phone screens or
     * opened after login, and every use first checks TextUtils.isEmpty because plain launches
     * leave it null.
     */
    public String childScheme;
    /**
     * Sets only "type", so childScheme stays null and post-login routing falls to the
     * roletype/new-user branch in onLoginSuccess.
     */
    public static void startWithType(Context context, int type) {
        Intent intent = new Intent(context, LoginSopanActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    /**
     * No extras, so onInitData resolves type to 0 and the MainAcStateEvent in onLoginSuccess can
     * never be posted for this launch.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginSopanActivity.class);
        context.startActivity(intent);
    }
    public static void startWithChildScheme(Context context, int type, String childScheme) {
        Intent intent = new Intent(context, LoginSopanActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("childScheme", childScheme);
        context.startActivity(intent);
    }
    @Override
    public int getContentView() {
        return R.layout.activity_loginsopan;
    }

    @Override
    public int getNavigationType() {
        return 0;
    }

    @Override
    public boolean onInitData() {
        // getExtra falls back to the boxed default 0, so the Integer cast also holds when the
        // extra was never put.
        type = (Integer) getExtra("type", 0);
        childScheme = getIntent().getStringExtra("childScheme");
        Log.d("mylog", "childScheme is " + childScheme);
        return true;
    }

    public View passwordInputLayout;
    public EditTextWithClear phoneEdit;
    public EditTextWithClear passwordEdit;
    public View argumentLayout;
    public CheckBox agreementCheck;

    public TextView changeWayText;
    public TextView accountLoginText;
    public TextView phoneLoginText;
    public int loginType;

    @Override
    public void onFindView() {
        passwordInputLayout = findViewById(R.id.cl_input_pw);
        argumentLayout = findViewById(R.id.ll_arguement);
        changeWayText = (TextView) findViewById(R.id.tv_change_way);
        fastLoginButton = findViewById(R.id.btn_login_fast);
        phoneEdit = findViewById(R.id.et_input_phone);
        passwordEdit = findViewById(R.id.et_input_password);
        loginButton = findViewById(R.id.btn_login);
        agreementCheck = (CheckBox) findViewById(R.id.cb_select);
        accountLoginText = (TextView) findViewById(R.id.account_login);
        phoneLoginText = (TextView) findViewById(R.id.phone_login);
        welcomeText = (TextView) findViewById(R.id.tv_welcome);
        // Called last because setLoginType writes hints, text and colors on phoneEdit,
        // passwordEdit and both tab labels; running it before these lookups would dereference null
        // fields. Starting with 1 opens the account/password form.
        setLoginType(1);
    }

    @Override
    public void onInitView() {
        // The ViewModel is scoped to this activity and used only by requestSmsCode, whose LiveData
        // observer is also bound to this activity's lifecycle.
        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        // Starting state: password row visible, mode-toggle text and agreement row hidden; the
        // toggle text is still compared by updateLoginButtonState even while hidden.
        passwordInputLayout.setVisibility(View.VISIBLE);
        changeWayText.setVisibility(View.GONE);
        argumentLayout.setVisibility(View.GONE);

        // A missing or unreadable font asset is caught here, so the phone field just keeps its
        // default typeface.
        try {
            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/DIN-Bold.otf");
            phoneEdit.setTypeface(typeFace);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each flag in the auth config switches one entry point; a value of 0 hides the matching
        // button below.
        RemoteEntity.AuthLogin authBean = ChatModeState.getAuthLogin();
        System.out.println("authBean ：： " + authBean);
        System.out.println("authBean ：： " + JSON.toJSONString(authBean));
        // 是否显示qq登陆
        if (authBean.qq == 0 || !isQqInstalled(context)) {
            // QQ needs both the config flag and an installed QQ package; WeChat is hidden here
            // only by config, and its install check happens at tap time in launchWechatAuth.
            findViewById(R.id.btn_qq).setVisibility(View.GONE);
        }
        // 是否显示微信登陆
        if (authBean.wechat == 0) {
            findViewById(R.id.btn_wx).setVisibility(View.GONE);
        }

        // 快速登陆
        if (authBean.dypns == 0) {
            findViewById(R.id.btn_login_fast)
                    .setVisibility(View.GONE);
        }
        // With 0/1 flags, the sum is 0 only when QQ, WeChat and fast login are all off, e.g.
        // 0+0+0; the label then goes INVISIBLE (keeping its layout space) while the whole button
        // row goes GONE.
        if (authBean.dypns + authBean.qq + authBean.wechat == 0) {
            findViewById(R.id.other_login).setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_other_type).setVisibility(View.GONE);
        }

    }

    @Override
    public void onSetListener() {

        // Font size follows content: 15sp while empty so the hint fits, 24sp once any digit is
        // typed, e.g. clearing the last character drops it back to 15sp.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s)){
                    phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                }else{
                    phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //设置登录Button状态
        new ClearTextHelper(loginButton, phoneEdit).start();
        //密码输入框监听
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only password edits call updateLoginButtonState here, so the selected state is
                // recomputed after every password change.
                updateLoginButtonState();
            }
        });
    }

    /**
     * 更新登录按钮的状态
     */
    public void updateLoginButtonState() {
        // The button is marked selected, not enabled, so taps still reach onClick. Example:
        // "12345678901" with an empty password is selected only when the toggle reads
        // passwordLoginTitle, because that mode hides the password row; a 10-digit entry is never
        // selected.
        loginButton.setSelected(StringUtils.isNotEmpty(phoneEdit.getText().toString())
                && phoneEdit.getText().toString().trim().length() == 11
                && (StringUtils.isNotEmpty(passwordEdit.getText().toString()) || StringUtils.isEqual(passwordLoginTitle, changeWayText.getText().toString())));
    }

    /**
     * Both fields are cleared first so text typed in one mode never carries into another. 1 is
     * account login with a masked password, 2 is SMS code, 3 is registration with the password as
     * plain text. Colors mark the active tab, and any other value only clears the fields but is
     * still stored.
     */
    public void setLoginType(int type) {
        Log.d("mylog", " setType   type  is " + type);
        phoneEdit.setText("");
        passwordEdit.setText("");
        if (type == 1) {
            phoneEdit.setHint("请输入账号");
            passwordEdit.setHint("请输入密码");
            accountLoginText.setTextColor(0xffffb500);
            phoneLoginText.setTextColor(0xff303030);
            passwordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (type == 2) {//短信登录
            phoneEdit.setHint("请输入手机号");
            passwordEdit.setHint("请输入验证码");
            passwordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            accountLoginText.setTextColor(0xff303030);
            phoneLoginText.setTextColor(0xffffb500);
        } else if (type == 3) {//注册
            phoneEdit.setHint("请输入手机号");
            passwordEdit.setHint("请输入密码");
            passwordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            accountLoginText.setTextColor(0xff303030);
            phoneLoginText.setTextColor(0xffffb500);
        }
        // onClick reads this on btn_login: 1 calls loginWithPassword, 3 calls
        // registerWithPassword, and any other value sends nothing.
        loginType = type;
    }

    @Override
    public void onRequestData() {

    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void checkPhonePermission() {
        // The permission check uses the raw READ_PHONE_STATE string; when it is already granted,
        // the fast-login button is hidden.
        if (!PermissionUtils.hasPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"})) {
            onNoPhonePermission();
        } else {
            fastLoginButton.setVisibility(View.GONE);
        }
    }


    private void onNoPhonePermission() {

    }

    /**
     * Exact text compared both by the tv_change_way toggle and by updateLoginButtonState, so the
     * two must stay identical.
     */
    public final String passwordLoginTitle = "密码登录";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_way:
                // The toggle flips on its own label: while it reads the phone-login text it
                // switches to passwordLoginTitle and hides the password row, otherwise the
                // reverse, so the label names the current mode.
                if (StringUtils.isEqual("手机号登录", changeWayText.getText().toString())) {
                    changeWayText.setText(passwordLoginTitle);
                    passwordInputLayout.setVisibility(View.GONE);
                } else {
                    changeWayText.setText("手机号登录");
                    passwordInputLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_use_protecl:
                // The URL comes from the remote config chain; any exception on the way, such as a
                // null link in that chain, is caught and the tap only prints a stack trace.
                try {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", CurrentData.remoteConfig().get().getBasic().getHoldHarmlessUrl());
                    intent.putExtra("title", "用户使用协议");
                    intent.putExtra("html_title", true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_private_protecl:
                try {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", CurrentData.remoteConfig().get().getBasic().getPrivacyUrl());
                    intent.putExtra("title", "隐私协议");
                    intent.putExtra("html_title", true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_wb:
                // Each third-party and fast-login entry first requires the agreement checkbox;
                // without it a toast is shown and the method returns before any SDK call.
                if (!agreementCheck.isChecked()) {
                    UIToast.show(this, "请先阅读并同意知澜 用户注册协议 和 用户隐私协议");
                    return;
                }
                weiboLoginHelper.login();
                break;
            case R.id.account_login:
                setLoginType(1);
                break;
            case R.id.phone_login:
                // The phone tab switches to mode 3 (registration), so btn_login then calls
                // registerWithPassword.
                setLoginType(3);
                break;
            case R.id.btn_qq:
                if (!agreementCheck.isChecked()) {
                    UIToast.show(this, "请先阅读并同意知澜 用户注册协议 和 用户隐私协议");
                    return;
                }
                // The QQ helper is created on the first QQ tap and reused; onActivityResult
                // forwards results to it only once it exists.
                if (qqLoginHelper == null)
                    qqLoginHelper = new QqLoginHelper().init(this);
                qqLoginHelper.login();
                break;
            case R.id.btn_wx:
                if (!agreementCheck.isChecked()) {
                    UIToast.show(this, "请先阅读并同意知澜 用户注册协议 和 用户隐私协议");
                    return;
                }
                launchWechatAuth(context);
                break;
            case R.id.btn_login_fast:
                if (!agreementCheck.isChecked()) {
                    UIToast.show(this, "请先阅读并同意知澜 用户注册协议 和 用户隐私协议");
                    return;
                }
                break;
            case com.zendemex.base.R.id.iv_back:
                finish();
                break;
            case R.id.btn_login:
                // The soft keyboard is closed through the decor view's window token before the
                // request starts, whichever loginType is active.
                InputMethodManager s = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                s.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                if (loginType == 1) {//认证登录
                    loginWithPassword();
                } else if (loginType == 3) {//注册
                    registerWithPassword();
                }
                break;
        }
    }

    /**
     * Validation checks the untrimmed phone for emptiness and the trimmed phone for exactly 11
     * characters, and the password only for emptiness. A password of only spaces passes and is
     * sent trimmed to an empty string. The request posts username, type "1" and password to
     * "/login2".
     */
    public void loginWithPassword() {
        if (StringUtils.isNotEmpty(phoneEdit.getText().toString())
                && phoneEdit.getText().toString().trim().length() == 11
                && StringUtils.isNotEmpty(passwordEdit.getText().toString())) {

            showLoading();
            InternalTask t = new CmsAlbumTask<MemberBean>("/login2", new TypeToken<ResponseBean<MemberBean>>() {
            }.getType());
            t.addParams("username", phoneEdit.getText().toString().trim());
            t.addParams("type", "1");
            t.addParams("password", passwordEdit.getText().toString().trim());
            // HttpTool.start returns a handle that is added to the inherited requestBinder; the
            // loading dialog is closed in onWillComplete instead of in the success or failure
            // callbacks.
            requestBinder.add(HttpTool.start(t, new Response<MemberBean>() {
                @Override
                public void onWillComplete(int code) {
                    dismissLoading();
                }

                @Override
                public void onSuccess(MemberBean value) {
                    System.out.println("miao  okokoko");
                    // This path saves the member and finishes directly, so it skips
                    // onLoginSuccess: no user-info fetch, no childScheme routing and no
                    // LoginStateEvent.
                    CurrentData.user().saveMember(value);
                    finish();
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    UIToast.show(context, errorMsg);
                }
            }));
        } else {
            UIToast.show(context, "请输入正确的手机号和密码");
        }
    }

    /**
     * Same 11-character and non-empty checks as loginWithPassword, but posts to the register
     * endpoint with type "3"; on success the returned member is saved and the screen finishes the
     * same way.
     */
    public void registerWithPassword() {
        if (StringUtils.isNotEmpty(phoneEdit.getText().toString())
                && phoneEdit.getText().toString().trim().length() == 11
                && StringUtils.isNotEmpty(passwordEdit.getText().toString())) {

            showLoading();
            InternalTask t = new CmsAlbumTask<MemberBean>("/user/login/register", new TypeToken<ResponseBean<MemberBean>>() {
            }.getType());
            t.addParams("username", phoneEdit.getText().toString().trim());
            t.addParams("type", "3");
            t.addParams("password", passwordEdit.getText().toString().trim());
            requestBinder.add(HttpTool.start(t, new Response<MemberBean>() {
                @Override
                public void onWillComplete(int code) {
                    dismissLoading();
                }

                @Override
                public void onSuccess(MemberBean value) {
                    System.out.println("miao  okokoko");
                    CurrentData.user().saveMember(value);
                    finish();
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    UIToast.show(context, errorMsg);
                }
            }));
        } else {
            UIToast.show(context, "请输入正确的手机号和密码");
        }
    }

    /**
     * Request code passed to startActivityForResult in handleSmsTask when opening the verify
     * screen.
     */
    public static final int REQUEST_CODE_VERIFY = 0x01;
    public static final String ENCODED_DATA =
            "dbJ24nwmAZTiJrXvdfa53jN8GOHMT8+U3f5O7ya4KDmYLJ/SgtmMzeIZhvWYVd007UCOVOE9npSFjOegCk8AEiiCfuzDh+WsqA5l7hCEjm/ZMbfXCveDjE3HJdwbKpJywDYZmuFUcKU4Prqy6IVuX1stuFIg7w0mE24tXtSWMJknS+uPZ88BhgUIMa0CLJ0Y8C1MWSeJAM2p5hHa/i1Wy+W+AyKsem5IdssLOg+zTpbIq7aRR2MNdY5tDo1Qkdl/FkiJKMOaTg2wmsmDhqpq6KGVEXRAY6Rq";

    /**
     * Builds a WxTransBean from the same inputs so onLoginSuccess can hand it to the bind-phone
     * screen. Integer.parseInt(type) runs before any request, so a non-numeric type throws here,
     * and headface2 is dereferenced twice, so a null cover also throws. The loading dialog from
     * the WeChat chain is closed in both callbacks.
     */
    public void loginWithThirdParty(String mobile, int gender, String token, String openId, String uid, CoverBean headface2, String nick, String type) {
        WxTransBean temp = new WxTransBean(uid, openId, nick, Integer.parseInt(type), gender, headface2.getUrl(), 0);
        Logger.e("somao--", "temp  " + temp.toString());
        InternalTask t = new ThirdPartyLoginTask();
        t.addParams("uid", uid);
        t.addParams("mobile", mobile);
        t.addParams("openId", openId);
        t.addParams("nick", nick);
        t.addParams("type", type);
        t.addParams("token", token);
        t.addParams("gender", String.valueOf(gender));
        t.addParams("headface", headface2.getUrl());
        requestBinder.add(HttpTool.start(t, new Response<MemberBean>() {
            @Override
            public void onSuccess(MemberBean value) {
                dismissLoading();
                // A null member only closes the dialog; nothing is saved and the screen stays
                // open.
                if (value != null) {
                    CurrentData.user().saveMember(value);
                    Map<String, Object> params=new HashMap<>();
                    params.put("phone_number", mobile);
                    String loginType = "";
                    // Maps the type code to an analytics label: "2" QQ, "3" WeChat, "4" Weibo,
                    // anything else the phone-number label. For example, the WeChat event handler
                    // passes "3".
                    switch (type) {
                        case "2":
                            loginType = "qq登录";
                            break;
                        case "3":
                            loginType = "微信登录";
                            break;
                        case "4":
                            loginType = "微博";
                            break;
                        default:
                            loginType = "手机号";
                            break;
                    }
                    params.put("login_type", loginType);
                    AnalyticsHelper.INSTANCE.trackEvent(LoginSopanActivity.this,"dl",params);
                    // Third-party flag true lets onLoginSuccess consider the bind-phone screen,
                    // passing the bean built above.
                    onLoginSuccess(true, temp);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                dismissLoading();
                Logger.e("somao--", " 登录失败  " + errorMsg);
                UIToast.show(context, errorMsg);
            }
        }));
    }

    public IWXAPI wxApi;

    /**
     * 启动微信登录授权
     */
    private void launchWechatAuth(Context context) {
        // The API object is created once with the application context and registered with the app
        // id; later taps reuse it.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), Constants.WE_CHAT_APP_ID);
            wxApi.registerApp(Constants.WE_CHAT_APP_ID);
        }
        if (!wxApi.isWXAppInstalled()) {
            UIToast.show(context, "未安装微信");
            return;
        }
        // Clients whose supported API level is below the SDK's build constant are refused with a
        // toast before any request is sent.
        if (wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SDK_INT) {
            UIToast.show(context, "微信版本太低");
            return;
        }

        // The auth request asks for the user-info scope. Appending the current time in millis to a
        // fixed prefix gives each request its own state value. The returned code is consumed by
        // onEventMainThread(WXEntryEvent).
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "kestrel" + System.currentTimeMillis();
        wxApi.sendReq(req);
    }

    /**
     * Stored here because handleSmsTask runs later from the LiveData callback and needs the number
     * that was submitted.
     */
    public String phoneNumber;

    /**
     * 获取验证码
     */
    private void requestSmsCode() {
        // The login button is disabled before the request so it cannot fire twice. It is
        // re-enabled in handleSmsTask, or right away when the number is empty.
        if (phoneEdit.getText() == null) {
            return;
        }
        if (isSubmitBlocked()) {
            return;
        }
        loginButton.setEnabled(false);
        phoneNumber = phoneEdit.getText().toString();
        // Reporting happens before the emptiness check, and reportLoginFirstStep returns on its
        // own for an empty number.
        reportLoginFirstStep(phoneNumber);
        if (!TextUtils.isEmpty(phoneNumber)) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
            if (!ConfigConstant.baseUrl().startsWith("https://")) {
                handleSmsTask(new TaskObserverBean(2, "测试环境，手动点击发送验证码", -1));
            } else {
                viewModel.login(phoneNumber).observe(this, new Observer<TaskObserverBean>() {
                    @Override
                    public void onChanged(@Nullable TaskObserverBean taskObserverBean) {
                        // Null emissions are dropped, so the button stays disabled and the dialog
                        // stays up until a non-null state arrives.
                        if (taskObserverBean == null) return;
                        handleSmsTask(taskObserverBean);
                    }
                });
            }
        } else {
            loginButton.setEnabled(true);
            UIToast.show(context, "请输入手机号");
        }
    }

    private void reportLoginFirstStep(String phoneNumber) {
        if(TextUtils.isEmpty(phoneNumber)){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        AnalyticsHelper.INSTANCE.buildEventJson("LoginFirstStep", params);
    }

    /**
     * Always returns false, so requestSmsCode never stops at this guard.
     */
    private boolean isSubmitBlocked() {
        return false;
    }

    /**
     * The button and dialog are reset first, whatever the state. State 1 launches the verify
     * screen with only the phone. State 2 shows the message, starts the verify screen for a result
     * with childScheme forwarded, and finishes this screen. Any other state does only the reset.
     */
    private void handleSmsTask(TaskObserverBean taskObserverBean) {
        loginButton.setEnabled(true);
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        int type = taskObserverBean.state;
        switch (type) {
            case 1:
                VerifyPwCodeActivity.launch(context, phoneNumber);
                break;
            case 2:
                UIToast.show(this, taskObserverBean.msg);
                Intent intent = new Intent(this, VerifyPwCodeActivity.class);
                intent.putExtra("phone", phoneNumber);
                if (!TextUtils.isEmpty(childScheme)) {
                    intent.putExtra("childScheme", childScheme);
                }
                startActivityForResult(intent, REQUEST_CODE_VERIFY);
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Both login helpers receive every result whatever the request code, and each only after
        // it has been created.
        super.onActivityResult(requestCode, resultCode, data);
        if (qqLoginHelper != null)
            qqLoginHelper.onActivityResult(requestCode, resultCode, data);
        if (weiboLoginHelper != null) {
            weiboLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * childScheme is treated as a URL whose query holds an encoded "childScheme" parameter; that
     * inner value is decoded and opened through ConsultRouter with this activity as context.
     */
    private void jumpToChildScheme() {
        if (!TextUtils.isEmpty(childScheme)) {
            Map<String, String> query = SchemeRouter.parseQuery(SchemeRouter.getInstance().parseUrl(childScheme));
            ConsultRouter.instance.open(this, SchemeUtils.decode(query.get("childScheme")), null);
        }
    }

    /**
     * Linear scan of the installed-package list for an exact package-name match; a null list
     * returns false.
     */
    public static boolean isQqInstalled(Context context) {
        List<PackageInfo> packages = null;
        packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                String packageStr = packageInfo.packageName;
                if (packageStr.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isQqInstalled, but for the WeChat package name.
     */
    public static boolean isWeChatInstalled(Context context) {
        List<PackageInfo> packages = null;
        packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                String packageStr = packageInfo.packageName;
                if (packageStr.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * EventBus delivers this on the main thread. A null event or null code returns without showing
     * the dialog. Otherwise the loading dialog stays up through the token exchange, the user-info
     * fetch and loginWithThirdParty, and is closed on failure at each step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WXEntryEvent event) {
        Logger.e("somao--", "  微信授权登陆后 ");
        if (event == null)
            return;
        if (event.getCode() == null) {
            return;
        }
        showLoading();
        new WxAccessTokenTask() {
            @Override
            public void onResult(boolean success, WXAccessTokenBean value) {
                if (success && value != null) {
                    WxUserInfoTask ut = new WxUserInfoTask();
                    ut.setCallback(new WxUserInfoTask.Callback() {
                        @Override
                        public void onUserInfo(String mobile, int gender, String token, String openId, String uid, CoverBean headface, String nick) {
                            loginWithThirdParty(mobile, gender, token, openId, uid, headface, nick, "3");
                        }

                        @Override
                        public void onUserInfoFailed() {
                            dismissLoading();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                    // The user-info fetch takes the openid, unionid and access token from the
                    // token response, in that order.
                    ut.fetch(value.getOpenid(), value.getUnionid(), value.getAccess_token());
                } else {
                    dismissLoading();
                    UIToast.show(context, "登录失败，试试其他方式登录");
                }
            }
        }.execute(event.getCode());
    }

    /**
     * Reached from loginWithThirdParty and fastLogin once the member is saved; it fetches user
     * info and then picks one of three exits. A null user-info value only closes the dialog and
     * leaves the screen open.
     */
    private void onLoginSuccess(boolean isThirdParty, WxTransBean wxTransBean) {
        UserInfoTask task = new UserInfoTask();
        requestBinder.add(HttpTool.start(task, new Response<SimpleDataBean>() {
            @Override
            public void onSuccess(SimpleDataBean value) {
                dismissLoading();
                if (value != null) {
                    CurrentData.user().saveUserInfo(value);
                    // Only third-party logins go here, and only when isBindMobile() on the saved
                    // info returns true. Fast login passes false and null, so it always takes the
                    // else branch.
                    if (isThirdParty && CurrentData.user().getUserInfo().isBindMobile()) {
                        // 微信登录 且需要绑定手机号
                        Intent bindP = new Intent(LoginSopanActivity.this, BindPhoneActivity.class);
                        if (wxTransBean != null) {
                            bindP.putExtra("wxTransBean", wxTransBean);
                        }
                        if (!TextUtils.isEmpty(childScheme)) {
                            bindP.putExtra("childScheme", childScheme);
                        }
                        LoginSopanActivity.this.startActivity(bindP);
                    } else {
                        // LoginStateEvent is posted on every non-bind success, before the
                        // childScheme, main-screen or registration-page routing.
                        EventBus.getDefault().post(new LoginStateEvent());
                        if (!TextUtils.isEmpty(childScheme)) {
                            jumpToChildScheme();
                        } else {
                            // The "roletype" preference defaults to 0; this compares the launch
                            // field type, not loginType, so only launches with type 1 post
                            // MainAcStateEvent(0).
                            if (UserDefaults.getInstance().getValue("roletype",0) == 0 && type == 1) {
                                EventBus.getDefault().post(new MainAcStateEvent(0));
                            }

                            // Each config level is null-checked before getRegisterH5 is read, so a
                            // missing setting block just skips the registration web page for a new
                            // user.
                            if (CurrentData.user().getUserInfo().isNewUser() &&
                                    CurrentData.remoteConfig().get() != null &&
                                    null != CurrentData.remoteConfig().get().getSetting() &&
                                    !TextUtils.isEmpty(CurrentData.remoteConfig().get().getSetting().getRegisterH5())){
                                WebActivity.start2(LoginSopanActivity.this,CurrentData.remoteConfig().get().getSetting().getRegisterH5(),"",true);
                            }
                        }
                    }
                    // Finishes after every non-null result, including after starting
                    // BindPhoneActivity, so going back from later screens does not return to this
                    // login form.
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                dismissLoading();
                UIToast.show(context, errorMsg);
            }
        }));
    }

    /**
     * 快速登录
     */
    private void fastLogin(BaseRequestTask<MemberBean> task) {
        // On success the member is saved and the one-key-login label is tracked, then
        // onLoginSuccess(false, null) handles the dialog and routing. A null member leaves the
        // dialog and button unchanged. Failure closes the dialog and re-enables the fast-login
        // button.
        requestBinder.add(HttpTool.start(task, new Response<MemberBean>() {
            @Override
            public void onSuccess(MemberBean value) {
                if (value != null) {
                    Logger.e("somao--", "login  fast userId  " + value.getId());
                    CurrentData.user().saveMember(value);
                    Map<String, Object> params=new HashMap<>();
                    params.put("phone_number", value.getMobile());
                    params.put("login_type", "一键登录");
                    AnalyticsHelper.INSTANCE.trackEvent(LoginSopanActivity.this,"dl",params);
                    onLoginSuccess(false, null);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                dismissLoading();
                fastLoginButton.setEnabled(true);
                UIToast.show(getApplicationContext(), errorMsg);
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateEvent event) {
        // Any LoginStateEvent whose state counts as success closes this screen, including the one
        // onLoginSuccess posts itself.
        if (LoginStateEvent.isLoginSuccess(event.state))
            finish();
    }

}
