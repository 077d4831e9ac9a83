/*
 * Drives the login screen: password login against "/login2", an SMS-code request that hands off to
 * VerifyPwCodeActivity, and third-party login through QQ, Weibo and WeChat. The launch extras
 * "type" and "childScheme" are read in onInitData and later decide where the user lands after a
 * successful login. The WeChat path ends in loginThirdParty, which saves the member, records an
 * analytics event and then calls fetchUserInfo. fetchUserInfo saves the user info and routes to
 * BindPhoneActivity, the child scheme, the home screen or the register H5, then finishes. The
 * IActivity hooks (onFindView, onInitData, onInitView, onSetListener, onInitRequest) fill the view
 * fields that the click handlers and text watchers rely on. Loading shown by showLoading is closed
 * through the static hideLoading* helpers, each of which calls dismissLoading.
 */
package com.norvino.sopan.ui.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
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
import app.task.WxUserInfoTask;
import app.task.WxAccessTokenTask;
import app.task.ThirdPartyLoginTask;
import app.task.UserInfoTask;
import app.util.QqLoginHelper;
import app.util.SchemeRouter;
import app.util.AnalyticsHelper;
import app.util.WeiboLoginHelper;
import app.common.SchemeUtils;
import app.common.Logger;
import app.common.ClearTextHelper;
import app.common.PermissionUtils;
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

public class LoginActivity extends IActivity implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult when handleTaskObserver hands the phone number
     * to VerifyPwCodeActivity.
     */
    public static final int REQUEST_CODE_VERIFY_SMS = 1;
    public static final String ENCRYPTED_PAYLOAD = "dbJ24nwmAZTiJrXvdfa53jN8GOHMT8+U3f5O7ya4KDmYLJ/SgtmMzeIZhvWYVd007UCOVOE9npSFjOegCk8AEiiCfuzDh+WsqA5l7hCEjm/ZMbfXCveDjE3HJdwbKpJywDYZmuFUcKU4Prqy6IVuX1stuFIg7w0mE24tXtSWMJknS+uPZ88BhgUIMa0CLJ0Y8C1MWSeJAM2p5hHa/i1Wy+W+AyKsem5IdssLOg+zTpbIq7aRR2MNdY5tDo1Qkdl/FkiJKMOaTg2wmsmDhqpq6KGVEXRAY6Rq";
    /**
     * Label compared against changeWayText. The tv_change_way toggle sets it while hiding the
     * password field, and updateLoginButton then treats the button as ready without a password.
     */
    public final String passwordLoginTitle = "密码登录";

    // 启动时传入的登录类型
    public int loginType;

    public View passwordLayout;//密码输入框

    public TextView changeWayText;//登录方式；切换按钮
    public EditTextWithClear phoneInput;
    public EditTextWithClear passwordInput;
    public View loginButton;
    public View argumentLayout;

    public View fastLoginButton;//一键登录按钮

    public CheckBox agreementCheckBox;

    public LoginViewModel viewModel;
    public LoadingDialog loadingDialog;
    /**
     * Phone number captured by requestSmsCode; handleTaskObserver later forwards it to
     * VerifyPwCodeActivity.
     */
    public String phoneNumber;
    public String reservedText;

    // 登录成功后需要跳转的 scheme
    public String childScheme;


    // ------ 本类的Activity的静态方法 -------------

    public static void start(Context context) {
        // Launch without extras. onInitData then sees type 0 and a null childScheme.
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Launch with only the "type" extra; childScheme stays null.
     */
    public static void startWithType(Context context, int type) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The childScheme extra is a scheme URL carrying its own "childScheme" query parameter.
     * openChildScheme opens that inner value after a successful login.
     */
    public static void start(Context context, int type, String childScheme) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("childScheme", childScheme);
        context.startActivity(intent);
    }


    // 请求短信验证码
    private void requestSmsCode() {
        // Returns before the button is disabled, so a null Editable leaves the button state
        // untouched.
        if (phoneInput.getText() == null) {
            return;
        }
        if (isBlocked()) {
            return;
        }
        // 点击了发送短信
        //防止重复点击
        loginButton.setEnabled(false);
        phoneNumber = phoneInput.getText().toString();
        // reportFirstStep ignores empty numbers itself, so it can run before the emptiness check
        // below.
        reportFirstStep(phoneNumber);

        if (!TextUtils.isEmpty(phoneNumber)) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();

            // With a non-https base URL no request is sent. A state-2 result is built locally, so
            // handleTaskObserver goes straight to VerifyPwCodeActivity as if a code had been sent.
            if (!ConfigConstant.baseUrl().startsWith("https://")) {
                // http
                handleTaskObserver(new TaskObserverBean(2, "测试环境，手动点击发送验证码", -1));
            } else {
                LiveData<TaskObserverBean> observerLiveData = viewModel.login(phoneNumber);
                // Observed with this activity as lifecycle owner, so updates stop once it is
                // destroyed; null emissions are ignored.
                observerLiveData.observe(this, new Observer<TaskObserverBean>() {
                    @Override
                    public void onChanged(@Nullable TaskObserverBean observerBean) {
                        if (observerBean == null) {
                            return;
                        }
                        // Goes through the static dispatcher to handleTaskObserver, which also
                        // cancels the loadingDialog created above.
                        dispatchTaskObserver(LoginActivity.this, observerBean);
                    }
                });
            }
        } else {
            loginButton.setEnabled(true);
            UIToast.show(activity, "请输入手机号");
        }

    }

    /**
     * The stored childScheme is itself a URL. Its query is parsed, and the inner "childScheme"
     * parameter is decoded with SchemeUtils.decode. That inner value is what ConsultRouter opens.
     * The local variable shadows the field, so the field keeps the outer URL.
     */
    private void openChildScheme() {
        if (!TextUtils.isEmpty(childScheme)) {
            Map<String, String> map = SchemeRouter.parseQuery(SchemeRouter.getInstance().parseUrl(childScheme));
            String childScheme = map.get("childScheme");
            childScheme = SchemeUtils.decode(childScheme);
            ConsultRouter.INSTANCE.open(this, childScheme, null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    public void onFindView() {
        // Caches the views used by the watchers and handlers. The QQ, WeChat and other-login views
        // are looked up on demand in onInitView, and clicks are routed by id in onClick.
        passwordLayout = findViewById(R.id.cl_input_pw);
        argumentLayout = findViewById(R.id.ll_arguement);

        changeWayText = this.findViewById(R.id.tv_change_way);
        fastLoginButton = findViewById(R.id.btn_login_fast);
        phoneInput = (EditTextWithClear) this.findViewById(R.id.et_input_phone);
        passwordInput = (EditTextWithClear) this.findViewById(R.id.et_input_password);
        loginButton = this.findViewById(R.id.btn_login);

        agreementCheckBox = (CheckBox) this.findViewById(R.id.cb_select);

    }

    @Override
    public boolean onInitData() {
        // getExtra returns an Object, and the cast expects the "type" extra to be an Integer when
        // present; 0 is the default. A loginType of 1 together with a stored roletype of 0 makes
        // fetchUserInfo post MainAcStateEvent(0).
        loginType = (Integer) getExtra("type", 0);
        // Null when launched through start(Context) or startWithType; openChildScheme and
        // fetchUserInfo test for emptiness before using it.
        childScheme = getIntent().getStringExtra("childScheme");

        Log.d("mylog", "childScheme is " + childScheme);

        return true;
    }

    @Override
    public void onInitView() {
        // Scoped to this activity, so the same LoginViewModel instance is returned for this owner
        // across configuration changes.
        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);

        // Opens in password mode: the password field is shown, and both the mode toggle and the
        // agreement row are hidden.
        passwordLayout.setVisibility(View.VISIBLE);
        changeWayText.setVisibility(View.GONE);
        argumentLayout.setVisibility(View.GONE);
        //字体设置为项目自定义的字体
        try {
            // If the asset font cannot be loaded, the exception is only printed and the phone
            // input keeps its default typeface.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/DIN-Bold.otf");
            phoneInput.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each AuthLogin flag hides its entry when 0, and QQ is also hidden when the QQ package is
        // not found. Example: qq=1, wechat=0, dypns=0 hides the WeChat and one-key buttons but
        // keeps the other-login area, because the sum is 1.
        RemoteEntity.AuthLogin authBean = ChatModeState.getAuthLogin();
        System.out.println("authBean ：： " + authBean);
        System.out.println("authBean ：： " + JSON.toJSONString(authBean));
        if (authBean.qq == 0 || !isQqInstalled(context)) {
            findViewById(R.id.btn_qq).setVisibility(View.GONE);
        }
        if (authBean.wechat == 0) {
            findViewById(R.id.btn_wx).setVisibility(View.GONE);
        }
        if (authBean.dypns == 0) {
            findViewById(R.id.btn_login_fast).setVisibility(View.GONE);
        }

        // Only when all three flags are 0 is the other-login section removed. The header becomes
        // INVISIBLE, which keeps its space, while the button row becomes GONE.
        if ((authBean.dypns + authBean.qq + authBean.wechat) == 0) {
            findViewById(R.id.other_login).setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_other_type).setVisibility(View.GONE);
        }

    }

    @Override
    public boolean enableOptionalFeature() {
        return false;
    }

    @Override
    public void onSetListener() {

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text is 15sp while the field is empty and 24sp as soon as it holds any
                // character.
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

        new ClearTextHelper(loginButton, phoneInput).start();

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // In this class only the password watcher refreshes the login button's selected state;
            // the phone watcher above changes nothing but text size.
            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
    }

    @Override
    public int getNavigationType() {
        return 0;
    }

    @Override
    public void onInitRequest() {

        // Without READ_PHONE_STATE, requestPermission is called; once it is granted, the one-key
        // button is hidden.
        if (!PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            requestPermission();
        } else {
            // 已取得READ_PHONE_STATE权限
            fastLoginButton.setVisibility(View.GONE);
        }
    }

    private void requestPermission() {

    }

    private boolean isBlocked() {
        return false;
    }

    @Override
    public void onRequestData() {

    }


    // 登录
    public void doLogin() {
        // Requires a non-empty phone of exactly 11 characters after trimming, plus a non-empty
        // password. Example: " 13800000000 " trims to 11 characters and passes, while a 10-digit
        // number shows the error toast. The trimmed values are the ones sent.
        if (StringUtils.isNotEmpty(phoneInput.getText().toString()) && phoneInput.getText().toString().trim().length() == 11 && StringUtils.isNotEmpty(passwordInput.getText().toString())) {
            showLoading();
            // The "/login2" response is parsed as ResponseBean<MemberBean> through the Gson
            // TypeToken, so onSuccess receives the MemberBean.
            InternalTask task = new CmsAlbumTask<>("/login2", new TypeToken<ResponseBean<MemberBean>>() {}.getType());
            task.addParams("username",phoneInput.getText().toString().trim());
            task.addParams("type","1");
            task.addParams("password",passwordInput.getText().toString().trim());
            requestBinder.add(HttpTool.start(task, new Response<MemberBean>() {
                @Override
                public void onSuccess(MemberBean data) {
                    System.out.println("miao  okokoko");
                    // The member is saved to CurrentData before the screen closes. Loading is
                    // dismissed from onWillComplete, not from onSuccess or onFailure.
                    CurrentData.user().saveMember(data);
                    finish();

                }

                @Override
                public void onFailure(int code, String msg) {
                    UIToast.show(context,msg);

                }

                @Override
                public void onWillComplete(int actionCode) {
                    hideLoadingOnWillComplete(LoginActivity.this);
                }
            }));
        } else {
            UIToast.show(context, "请输入正确的手机号和密码");
        }
    }

    /**
     * Static accessor for phoneInput.
     */
    public static EditTextWithClear getPhoneInput(LoginActivity loginActivity) {
        return loginActivity.phoneInput;
    }

    public void updateLoginButton() {
        // Selected when the trimmed phone has 11 characters and either a password is typed or the
        // label reads passwordLoginTitle, meaning the password field is hidden. Example: an
        // 11-digit phone, an empty password and the label "手机号登录" leave the button unselected.
        loginButton.setSelected((StringUtils.isNotEmpty(phoneInput.getText().toString()) && phoneInput.getText().toString().trim().length() == 11 &&
                (StringUtils.isNotEmpty(passwordInput.getText().toString()) || StringUtils.isEqual(passwordLoginTitle, changeWayText.getText().toString()))));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //密码登陆 按钮
            case R.id.btn_login:
                //隐藏键盘
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                doLogin();
                break;
            //三方微信  微博登录 qq登录
            case R.id.btn_qq:

                // Every third-party button checks the agreement box first. When it is unchecked, a
                // toast is shown and the click ends.
                if (!agreementCheckBox.isChecked()) {
                    UIToast.show(this, "请先阅读并同意晴川应用 用户注册协议 和 用户隐私协议");
                    return;
                }

                // Created on the first tap and kept in a field, so onActivityResult can forward
                // later results to the same helper.
                if (qqLoginHelper == null) {
                    qqLoginHelper = new QqLoginHelper().init(this);
                }
                qqLoginHelper.login();
                break;
            case R.id.btn_wb:

                if (!agreementCheckBox.isChecked()) {
                    UIToast.show(this, "请先阅读并同意晴川应用 用户注册协议 和 用户隐私协议");
                    return;
                }
                if (weiboLoginHelper == null) {
                    weiboLoginHelper = new WeiboLoginHelper().init(this);
                }
                weiboLoginHelper.login();
                break;
            case R.id.btn_wx:
                if (!agreementCheckBox.isChecked()) {
                    UIToast.show(this, "请先阅读并同意晴川应用 用户注册协议 和 用户隐私协议");
                    return;
                }
                // The WeChat flow continues when a WXEntryEvent reaches
                // onEventMainThread(WXEntryEvent) below.
                sendWechatAuth(context);
                break;
            //一键登录
            case R.id.btn_login_fast:
                if (!agreementCheckBox.isChecked()) {
                    UIToast.show(this, "请先阅读并同意晴川应用 用户注册协议 和 用户隐私协议");
                }
                break;
            //切换登录方式
            case R.id.tv_change_way:
                // A label of "手机号登录" switches to passwordLoginTitle and hides the password field.
                // Any other label switches back to "手机号登录" and shows the field.
                if (StringUtils.isEqual("手机号登录", changeWayText.getText().toString())) {
                    changeWayText.setText(passwordLoginTitle);
                    passwordLayout.setVisibility(View.GONE);
                } else {
                    changeWayText.setText("手机号登录");
                    passwordLayout.setVisibility(View.VISIBLE);
                }
                break;
            //隐私协议
            case R.id.tv_private_protecl:
                try {
                    // Any exception while reading the remote config or starting WebActivity is
                    // caught and printed, so the tap simply opens nothing.
                    Intent intent2 = new Intent(this, WebActivity.class);
                    intent2.putExtra("url", CurrentData.remoteConfig().get().getBasic().getPrivacyUrl());
                    intent2.putExtra("title", "隐私协议");
                    intent2.putExtra("html_title", true);
                    startActivity(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            //用户协议
            case R.id.tv_use_protecl:
                try {
                    Intent intent2 = new Intent(this, WebActivity.class);
                    intent2.putExtra("url", CurrentData.remoteConfig().get().getBasic().getHoldHarmlessUrl());
                    intent2.putExtra("title", "用户使用协议");
                    intent2.putExtra("html_title", true);
                    startActivity(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //退出
            case com.zendemex.base.R.id.iv_back:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateEvent event) {
        // The screen closes only when the event's state counts as a successful login according to
        // LoginStateEvent.isLoginSuccess.
        if (LoginStateEvent.isLoginSuccess(event.state)) {
            finish();
        }
    }

    /**
     * 接受微信授权结果；执行拉取授权码；根据授权码获取 授权信息（取用户信息）；
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WXEntryEvent event) {
        //完成微信的授权之后；执行其他操作；例如获取accessToken ;  执行登录操作；、
        Logger.e("somao--", "  微信授权登陆后 ");
        // A null event or code returns before showLoading, so no loading dialog is left open.
        if (event == null) return;
        if (event.getCode() == null) return;
        showLoading();
        // Exchanges the authorization code for a token. A false result or null data dismisses
        // loading and suggests another login method.
        new WxAccessTokenTask() {
            @Override
            public void onResult(boolean result, WXAccessTokenBean data) {
                if (!result || data == null) {
                    //授权登陆失败
                    hideLoadingOnError(LoginActivity.this);
                    UIToast.show(activity, "登录失败，试试其他方式登录");
                    return;
                }
                //已经返回了openId  UnionId ， 获取用户信息
                WxUserInfoTask wechatUserInfoTask = new WxUserInfoTask();
                // On user info, loginThirdParty runs with type "3". On failure, loading is
                // dismissed; onComplete does nothing.
                wechatUserInfoTask.setCallback(new WxUserInfoTask.Callback() {
                    @Override
                    public void onUserInfo(String phone, int gender, String token, String openId, String uid, CoverBean cover, String nick) {
                        loginThirdParty(phone, gender, token, openId, uid, cover, nick, "3");
                    }

                    @Override
                    public void onUserInfoFailed() {
                        hideLoadingOnCancel(LoginActivity.this);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                // Uses the openid, unionid and access token from the token exchange.
                wechatUserInfoTask.fetch(data.getOpenid(), data.getUnionid(), data.getAccess_token());
            }
        }.execute(event.getCode());
    }


    /**
     * 第三方登录成功后
     *
     * @param phone  手机号
     * @param gender 性别
     * @param token  token
     * @param openId openId
     * @param uid    uid
     * @param cover  头像
     * @param nick   昵称
     * @param type   类型 2：qq    3:微信     4:微博
     */
    public void loginThirdParty(String phone, int gender, String token, String openId, String uid, CoverBean cover, String nick,
                                String type) {

        // type must be a numeric string such as "3", or Integer.parseInt throws
        // NumberFormatException. The WxTransBean is built before the request so it can later be
        // passed to BindPhoneActivity. The same cover.getB() value is sent as "headface" below.
        WxTransBean wxTransBean = new WxTransBean(uid, openId, nick, Integer.parseInt(type), gender, cover.getB(), 0);

        Logger.e("somao--", "temp  " + wxTransBean.toString());

        // 第三方登录
        InternalTask task = new ThirdPartyLoginTask();
        task.addParams("uid", uid);
        task.addParams("mobile", phone);
        task.addParams("openId", openId);
        task.addParams("nick", nick);
        task.addParams("type", type);
        task.addParams("token", token);
        task.addParams("gender", String.valueOf(gender));
        task.addParams("headface", cover.getB());

        // On success, loading is dismissed first. Null data leaves the screen as it is. Otherwise
        // the member is saved, a "dl" event is tracked, and fetchUserInfoFrom is called with true
        // as fromWechat whatever the type, so the bind-phone check applies to every third-party
        // type.
        requestBinder.add(HttpTool.start(task, new Response<MemberBean>() {
            @Override
            public void onSuccess(MemberBean data) {
                hideLoadingOnLogin(LoginActivity.this);
                if (data != null) {
                    CurrentData.user().saveMember(data);
                    Map<String, Object> params = new HashMap<>();
                    params.put("phone_number", phone);
                    // Maps the type to an analytics label: "2" to QQ, "3" to WeChat, "4" to Weibo,
                    // anything else to the phone-number label.
                    switch (type) {
                        case "2":
                            params.put("login_type", "qq登录");
                            break;
                        case "3":
                            params.put("login_type", "微信登录");
                            break;
                        case "4":
                            params.put("login_type", "微博");
                            break;
                        default:
                            params.put("login_type", "手机号");
                            break;
                    }
                    AnalyticsHelper.INSTANCE.trackEvent(LoginActivity.this, "dl", params);
                    fetchUserInfoFrom(LoginActivity.this, true, wxTransBean);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                hideLoadingOnLoginFailure(LoginActivity.this);
                Logger.e("somao--", " 登录失败  " + msg);
                UIToast.show(activity, msg);
            }
        }));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each existing helper receives every result; a helper that was never created is skipped.
        if (qqLoginHelper != null) {
            qqLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (weiboLoginHelper != null) {
            weiboLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 接受短信验证的结果回调
     */
    private void handleTaskObserver(TaskObserverBean observerBean) {
        // The button and dialog are reset before the switch, so every state, including unhandled
        // ones, restores them.
        loginButton.setEnabled(true);
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        switch (observerBean.state) {
            // State 2 shows the message, starts VerifyPwCodeActivity with the phone and any
            // childScheme, then finishes this screen.
            case 2:
                UIToast.show(this, observerBean.msg);
                Intent intent = new Intent(this, VerifyPwCodeActivity.class);
                intent.putExtra("phone", phoneNumber);
                if (!TextUtils.isEmpty(childScheme)) {
                    intent.putExtra("childScheme", childScheme);
                }
                startActivityForResult(intent, REQUEST_CODE_VERIFY_SMS);
                finish();
                break;
            // State 1 opens VerifyPwCodeActivity through launch with only the phone number;
            // childScheme is not passed.
            case 1:
                VerifyPwCodeActivity.launch(context, phoneNumber);
                break;
        }
    }


    /***
     * 用户输入手机号后一步
     */
    private void reportFirstStep(String phoneNumber) {
        // Records a "LoginFirstStep" analytics event holding the number under "mobile"; empty
        // input records nothing.
        if (TextUtils.isEmpty(phoneNumber)) return;
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        AnalyticsHelper.INSTANCE.buildEventJson("LoginFirstStep", params);
    }

    /**
     * Scans the installed-package list for an exact package-name match. A null list yields false.
     */
    public static boolean isQqInstalled(Context context) {
        PackageManager pckManager = context.getPackageManager();
        List<PackageInfo> packageInfo = pckManager.getInstalledPackages(0);
        if (packageInfo == null) {
            return false;
        }
        for (int i = 0; i < packageInfo.size(); i++) {
            String pn = packageInfo.get(i).packageName;
            if (pn.equals("com.tencent.mobileqq")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same linear scan as isQqInstalled, but for the WeChat package name.
     */
    public static boolean isWechatInstalled(Context context) {
        PackageManager pckManager = context.getPackageManager();
        List<PackageInfo> packageInfo = pckManager.getInstalledPackages(0);
        if (packageInfo == null) {
            return false;
        }
        for (int i = 0; i < packageInfo.size(); i++) {
            String pn = packageInfo.get(i).packageName;
            if (pn.equals("com.tencent.mm")) {
                return true;
            }
        }
        return false;
    }

    private void sendWechatAuth(Context context) {
        // The API object is created once with the application context and registered with the app
        // id, then reused by later taps.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), Constants.WE_CHAT_APP_ID);
            wxApi.registerApp(Constants.WE_CHAT_APP_ID);

        }
        if (!wxApi.isWXAppInstalled()) {
            UIToast.show(context, "未安装微信");
            return;
        }
        // Rejects WeChat builds whose supported API level is below the SDK's Build.SDK_INT.
        if (wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SDK_INT) {
            UIToast.show(context, "微信版本太低");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is a fixed prefix plus the current time in milliseconds, so consecutive
        // requests carry different values.
        req.state = "lumora" + System.currentTimeMillis();
        wxApi.sendReq(req);
    }

    /**
     * Stays null until the QQ button is first tapped; onActivityResult checks for that.
     */
    public QqLoginHelper qqLoginHelper;

    public WeiboLoginHelper weiboLoginHelper;

    /**
     * Created lazily in sendWechatAuth.
     */
    public IWXAPI wxApi;


    /**
     * Static bridge into the private handleTaskObserver; the other static helpers below forward to
     * private members in the same way.
     */
    public static void dispatchTaskObserver(LoginActivity loginActivity, TaskObserverBean observerBean) {
        loginActivity.handleTaskObserver(observerBean);
    }


    /**
     * Each hideLoading* helper calls dismissLoading; the different names only distinguish the call
     * sites.
     */
    public static void hideLoadingOnLogin(LoginActivity loginActivity) {
        loginActivity.dismissLoading();
    }


    /**
     * Sends a prepared one-key task. On success it saves the member, tracks the "一键登录" event and
     * fetches user info with fromWechat false, so no bind-phone step follows. On failure it
     * dismisses loading, re-enables the one-key button and shows the message.
     */
    private void loginFast(BaseRequestTask<MemberBean> task) {
        requestBinder.add(HttpTool.start(task, new Response<MemberBean>() {
            @Override
            public void onSuccess(MemberBean data) {
                if (data != null) {
                    Logger.e("somao--", "login  fast userId  " + data.getId());
                    CurrentData.user().saveMember(data);
                    Map<String, Object> params = new HashMap<>();
                    params.put("phone_number", data.getMobile());
                    params.put("login_type", "一键登录");
                    AnalyticsHelper.INSTANCE.trackEvent(LoginActivity.this, "dl", params);
                    fetchUserInfoFrom(LoginActivity.this, false, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                hideLoadingOnFastFailure(LoginActivity.this);
                getFastLoginButton(LoginActivity.this).setEnabled(true);
                UIToast.show(getApplicationContext(), msg);
            }

        }));
    }

    /**
     * Final step after a login. It saves the user info and picks the next screen, and it also
     * dismisses the loading left open by loginThirdParty and loginFast.
     */
    private void fetchUserInfo(boolean fromWechat, WxTransBean wxTransBean) {
        UserInfoTask task = new UserInfoTask();
        requestBinder.add(HttpTool.start(task, new Response<SimpleDataBean>() {
            @Override
            public void onSuccess(SimpleDataBean data) {
                hideLoadingOnSuccess(LoginActivity.this);
                if (data != null) {
                    CurrentData.user().saveUserInfo(data);
                    //第三方登录
                    if (fromWechat && CurrentData.user().getUserInfo().isBindMobile()) {
                        Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                        if (wxTransBean != null) {
                            intent.putExtra("wxTransBean", wxTransBean);
                        }
                        //跳转到绑定手机号页面
                        if (!TextUtils.isEmpty(getChildScheme(LoginActivity.this))) {
                            intent.putExtra("childScheme", getChildScheme(LoginActivity.this));
                        }
                        startActivity(intent);
                    } else {
                        EventBus.getDefault().post(new LoginStateEvent());
                        if (!TextUtils.isEmpty(getChildScheme(LoginActivity.this))) {
                            openChildSchemeFromActivity(LoginActivity.this);
                        } else {
                            //跳转到首页
                            if (UserDefaults.getInstance().getValue("roletype", 0) == 0
                                    && getLoginType(LoginActivity.this) == 1) {
                                EventBus.getDefault().post(new MainAcStateEvent(0));
                            }
                            //如果是新用户跳转到注册活动H5
                            if (CurrentData.user().getUserInfo().isNewUser()) {
                                // Each level of the remote config is null-checked, so a missing
                                // config, setting or register URL just skips the H5 page.
                                if (CurrentData.remoteConfig().get() != null && CurrentData.remoteConfig().get().getSetting() != null &&
                                        !TextUtils.isEmpty(CurrentData.remoteConfig().get().getSetting().getRegisterH5())) {
                                    //跳转web页面
                                    WebActivity.start2(LoginActivity.this, CurrentData.remoteConfig().get().getSetting().getRegisterH5(), "", true);
                                }
                            }
                        }
                    }

                    // Reached on every branch with non-null data, including after starting
                    // BindPhoneActivity. Null data leaves the screen open with loading dismissed.
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                hideLoadingOnFailure(LoginActivity.this);
                UIToast.show(activity, msg);
            }

        }));
    }

    /**
     * Static accessor for childScheme, used by fetchUserInfo.
     */
    public static String getChildScheme(LoginActivity loginActivity) {
        return loginActivity.childScheme;
    }

    public static void fetchUserInfoFrom(LoginActivity loginActivity, boolean wechatLogin, WxTransBean wxTransBean) {
        loginActivity.fetchUserInfo(wechatLogin, wxTransBean);
    }

    public static void openChildSchemeFromActivity(LoginActivity loginActivity) {
        loginActivity.openChildScheme();
    }

    /**
     * Static accessor for the launch type read in onInitData.
     */
    public static int getLoginType(LoginActivity loginActivity) {
        return loginActivity.loginType;
    }

    public static void hideLoadingOnSuccess(LoginActivity loginActivity) {
        loginActivity.dismissLoading();
    }

    public static void hideLoadingOnWillComplete(LoginActivity loginActivity) {
        loginActivity.dismissLoading();
    }

    public static void hideLoadingOnCancel(LoginActivity loginActivity) {
        loginActivity.dismissLoading();
    }

    public static void hideLoadingOnError(LoginActivity loginActivity) {
        loginActivity.dismissLoading();
    }

    public static void hideLoadingOnLoginFailure(LoginActivity loginActivity) {
        loginActivity.dismissLoading();
    }

    public static void hideLoadingOnFastFailure(LoginActivity loginActivity) {
        loginActivity.dismissLoading();
    }

    public static void hideLoadingOnFailure(LoginActivity loginActivity) {
        loginActivity.dismissLoading();
    }

    /**
     * Static accessor that lets loginFast re-enable the one-key button after a failure.
     */
    public static View getFastLoginButton(LoginActivity loginActivity) {
        return loginActivity.fastLoginButton;
    }
}
