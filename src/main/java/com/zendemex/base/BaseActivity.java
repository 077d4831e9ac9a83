/*
 * Base screen that every activity in the app extends: onCreate sets up the window and status bar,
 * inflates the layout, registers for EventBus events, and then calls the subclass hooks in a fixed
 * order. The subclass's onRequestData runs on the main thread 200 ms later. The class also reports
 * page enter and exit times for analytics, gates login-only actions, and shows one shared loading
 * dialog. It debounces repeated launches of the same target page and, once per process, computes
 * the status bar height into AppConfig. Subclasses override the empty hooks, and the base class
 * decides when each one runs.
 */
package com.zendemex.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig;
import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.bean.event.SystemEventBean;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.utils.InputMethodUtil;
import com.ixrorel.basic.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.zendemex.base.dao.CurrentData;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import lib.app.base.PermissionHost;
import lib.app.base.dialog.LoadingDialog;
import com.zendemex.base.network.NetworkChecker;
import app.navigation.NavigationBuilder;
import lib.app.base.stack.ActivityStack;
import app.common.AppConfig;
import app.common.Logger;
import app.common.PageTargets;
import lib.app.base.util.PageTracker;
import lib.ui.window.WindowHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements PermissionHost {

    /**
     * Passed to requestPermissions by both permission checks, so the grant results come back to
     * onRequestPermissionsResult under this code.
     */
    public final static int REQUEST_CODE_PERMISSION = 0x11;
    /**
     * Key into extras whose value onPause reports as the content id of the page visit.
     */
    public final static String CONTENT_ID = "content_id";

    @Deprecated
    public Activity legacyActivity;
    public final InputMethodUtil inputMethodUtil = new InputMethodUtil();
    public DisplayCutout displayCutout = null;
    public String className = getClass().getName();
    public Dialog loadingDialog;
    public Activity activity;
    /**
     * Holds the delayed data request from onCreate; disposing it in onDestroy cancels that request
     * if the screen closes within the 200 ms delay.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Dismissed and cleared in onDestroy if it is still showing, so a dialog left open does not
     * outlive the window.
     */
    public Dialog pendingDialog;
    /**
     * Set by markInited before super.onCreate, so it is already true while the subclass hooks run.
     */
    public boolean inited = false;
    /**
     * Last launch target, either a component class name or an intent action, remembered by
     * shouldStartActivity for its 500 ms debounce.
     */
    public String lastClassName;
    /**
     * Formatted time of the last onResume; onPause reports it and then resets it to an empty
     * string.
     */
    public String enterTime;
    /**
     * Uptime in milliseconds of the last launch attempt that shouldStartActivity recorded, blocked
     * attempts included.
     */
    public long lastStartTime;
    public FrameLayout decorView;
    public View rootView;
    /**
     * Extra values sent along with page analytics; onPause reads only the CONTENT_ID entry, and
     * reports null when that entry is absent.
     */
    public Map<String, String> extras = new HashMap<>();//关联参数
    /**
     * When false, onPause sends no visit event and no PageTracker page end.
     */
    public boolean statsEnabled = true;

    public void setStatsEnabled(boolean enabled) {
        this.statsEnabled = enabled;
    }


    /**
     * Gates both the system back press and the optional btn_back view; returning false keeps the
     * screen open.
     */
    public boolean canExit() {
        return true;
    }

    public void onPreInit() {

    }

    /**
     * Returning false makes onCreate skip every later view hook and the delayed onRequestData
     * call.
     */
    public boolean onInitData() {
        return true;
    }

    public void onInitView() {
    }

    /**
     * Called once per onCreate, on the main thread, about 200 ms after the view hooks have run.
     */
    public abstract void onRequestData();

    public void onSetListener() {
    }

    public Activity mActivity;
    public Context mContext;

    /** The layout of screens written against initLayout instead of getLayoutId. */
    @LayoutRes
    public int initLayout() {
        return 0;
    }

    public void initView() {
    }

    public void initViewModelAction() {
    }

    /** The page's mode; screens that need one say it (MyDynamicActivity, ScanActivity: 0). */
    public int getPageMode() {
        return 0;
    }

    @LayoutRes
    public int getLayoutId() {
        // A nonzero value here takes priority over getContentView when onCreate picks the layout.
        return initLayout();
    }

    public int getContentView() {
        return 0;
    }

    public void onBundleReady(@Nullable Bundle savedInstanceState) {
    }


    public void onFindView() {

    }

    public void initSubViews() {
    }


    public void onAfterInit() {

    }

    public void markInited() {
        this.inited = true;
    }


    public boolean shouldHandleTouch() {
        return true;
    }


    public void setStatusBar() {
        Window window = getWindow();
        // On API 23 and later, content is drawn under a transparent status bar, and the
        // light-status-bar flag gives the bar dark icons.
        if (Build.VERSION.SDK_INT >= 23) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            //SYSTEM_UI_FLAG_LAYOUT_STABLE：
                            //当view的LayoutParams设置为MATCH_PARENT时，设置这个flag后布局不会跟着状态栏的显示和隐藏走(原文：Layout state should be stable.)
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Below API 21 a translucent status bar is the only option the platform offers.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.i("devlog--", " 当前AC  " + getClass().getSimpleName());
        activity = this;
        legacyActivity = this;
        mActivity = this;
        mContext = this;

        // The decor view and the window helper are set up before super.onCreate and before
        // setContentView, so both apply to the first layout pass.
        WindowHelper.getInstance().setupView(getWindow().getDecorView());

        WindowHelper.getInstance().setupActivity(this);
        setStatusBar();

        markInited();
        super.onCreate(savedInstanceState);
        // For example, if getLayoutId returns 0 and getContentView returns a layout id, that
        // layout is used; if both return 0, nothing valid is passed.
        setContentView(getLayoutId() != 0 ? getLayoutId() : getContentView());

        //先干一些事
        onPreInit();
        //初始化事件总线
        EventBus.getDefault().register(this);
        // The decor view is cast to FrameLayout and kept in decorView for subclasses that add
        // views on top of the whole window.
        decorView = (FrameLayout) getWindow().getDecorView();

        // Any layout that contains a view with id btn_back gets a click handler that finishes the
        // screen when canExit allows it.
        if (findViewById(R.id.btn_back) != null)
            findViewById(R.id.btn_back).setOnClickListener(v -> {
                if (canExit()) {
                    finish();
                }
            });

        // Read from the launching intent before the hooks run, so the hooks can already see
        // whether the caller wants a result.
        needResult = getIntent().getBooleanExtra("need_result", false);

        // Hook order: onBundleReady, onFindView, onInitView, initView and initViewModelAction
        // (through initParams), initSubViews, onSetListener, then onAfterInit; onRequestData comes
        // only after the timer fires.
        if (onInitData()) {
            onBundleReady(savedInstanceState);

            //控件
            onFindView();
            onInitView();

            initParams();
            initSubViews();

            onSetListener();

            // The timer moves onRequestData out of onCreate to the main thread; an error in it is
            // only logged, and the screen stays open.
            disposables.add(Observable.timer(200L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        //请求数据
                        this.onRequestData();

                    }, e -> {
                        Log.w("devlog", e);
                    }));
            onAfterInit();
        }

        // GlobalPlayerConfig is static, so the quality chosen here ("LD" for network type 1, "FD"
        // otherwise) applies to every player in the process until another screen is created.
        if (NetworkChecker.getNetworkType(this) == 1) {
            GlobalPlayerConfig.PlayConfig.mDefaultQuality = "LD";
        } else {
            GlobalPlayerConfig.PlayConfig.mDefaultQuality = "FD";
        }
    }

    public void initParams() {
        initView();
        initViewModelAction();
    }

    @Override
    public void onDestroy() {
        // Balances the unconditional register call in onCreate.
        EventBus.getDefault().unregister(this);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        // Removes the entry keyed by this class's name, after the platform teardown in
        // super.onDestroy.
        ActivityStack.getInstance().remove(getClass().getName());
    }


    /**
     * Passing -1 makes checkLogin only check the login state and never open the login page.
     */
    public boolean isLoggedIn() {
        return checkLogin(-1);
    }

    @Override
    public boolean isUserLogin(boolean shouldRedirect) {
        boolean isLoggedIn = CurrentData.getInstance().isLogin();
        // Only a logged-out user with shouldRedirect true is sent, by an explicit component name
        // in this package, to the login screen, which slides in from the bottom.
        if (!isLoggedIn && shouldRedirect) {
            ComponentName cn = new ComponentName(getPackageName(), "com.norvino.sopan.ui.login.LoginActivity");
            Intent intent = new Intent();
            intent.setComponent(cn);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_out);
        }

        return isLoggedIn;
    }

    /**
     * For example, checkLogin(3) with no user logged in opens the login target with type 3 and
     * returns false; checkLogin(-1) returns false without navigating.
     */
    public boolean checkLogin(int code) {
        if (CurrentData.getInstance().isLogin()) {
            //已登录
            return true;
        } else {
            if (code != -1) {
                //未登录
                NavigationBuilder.create()
                        .withParam("type", code)
                        .navigate(PageTargets.LOGIN, false, activity);
            }
        }
        return false;
    }

    /**
     * Same rules as checkLogin, but navigation starts from the given context, so callers without a
     * BaseActivity can use it.
     */
    public static boolean checkLoginFor(Context context, int code) {
        if (CurrentData.getInstance().isLogin())
            return true;
        else if (code != -1)
            NavigationBuilder.create()
                    .withParam("type", code)
                    .navigate(PageTargets.LOGIN, false, context);
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (statsEnabled) {
            // Builds one visit event from the enter time recorded in onResume and the current
            // time, both in the pattern yyyy.MM.dd HH:mm:ss.
            String exitTime = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(Calendar.getInstance().getTime().getTime());
            Map<String, Object> map = new HashMap<>();
            map.put("page_name", getClass().getSimpleName());
            map.put("user_id", CurrentData.getInstance().getUserId());
            map.put("device_id", DeviceBean.getInstance().getDeviceId());
            map.put("into_time", enterTime);
            map.put("exit_time", exitTime);
            map.put("content_id", extras.get(CONTENT_ID));
            MobclickAgent.onEventObject(this, "ymll", map);
            PageTracker.onPageEnd(this);
            enterTime = "";
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(SystemEventBean systemEventBean) {
        // Every registered BaseActivity receives the posted event on the main thread, so one event
        // with action 2 finishes all open screens.
        if (systemEventBean.getAction() == 2) {
            finish();
        }
    }

    public void onShow() {
    }

    public void onHide() {
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.onPageStart(this);
        // Recorded after PageTracker.onPageStart; the next onPause pairs this value with its exit
        // time.
        String enterTime = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(Calendar.getInstance().getTime().getTime());
        this.enterTime = enterTime;
    }


    /**
     * 点击事件
     */
    public void onClick(View v) {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Replaces whatever super stored under this fragments key with null, so nothing is
        // restored from that entry when the activity is recreated.
        outState.putParcelable("android:support:fragments", null);
    }

    public void onRefresh() {
    }

    /**
     * 刷新数据
     */
    public void onReloadData() {
    }

    /**
     * 重试
     */
    public void onRetry() {
    }


    public void onLoadingCancelled() {

    }

    /**
     * 网络异常
     */
    public void onNetworkError() {
    }

    /**
     * The dialog is created the first time and then reused; cancelling it calls
     * onLoadingCancelled.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setOnCancelListener(dialog -> {
                onLoadingCancelled();
            });
        }
        loadingDialog.show();
    }


    /**
     * The cancel flags and the cancel listener are applied only when the dialog is first created
     * here; later calls change only the message.
     */
    public void showLoadingText(String text, boolean isCancel) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, text);

            loadingDialog.setCancelable(isCancel);
            loadingDialog.setCanceledOnTouchOutside(isCancel);
            loadingDialog.setOnCancelListener(dialog -> {
                onLoadingCancelled();
            });
        }
        ((LoadingDialog) loadingDialog).setMessage(text);
        loadingDialog.show();
    }

    /**
     * Hides the dialog but keeps it, so the next showLoading reuses the same instance.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // For example, if the focused EditText sits at window position (100, 400) and is 300 by
        // 80, a touch at (50, 420) lies outside it and hides the keyboard. The bounds are strict,
        // so a touch exactly on an edge also counts as outside.
        if (shouldHandleTouch()) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                if (inputMethodUtil.isSoftShowing(this)) {
                    int[] l = {0, 0};
                    view.getLocationInWindow(l);
                    if (event.getX() > l[0] && event.getX() < l[0] + view.getWidth()
                            && event.getY() > l[1] && event.getY() < l[1] + view.getHeight()) {
                        // 不处理
                    } else {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
        // The touch is always dispatched as well, so hiding the keyboard never swallows the tap.
        return super.dispatchTouchEvent(event);
    }

    public void onResumeData() {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Plain startActivity calls also end up here in Activity, so every launch from this screen
        // goes through the debounce.
        if (shouldStartActivity(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    public boolean needResult;

    /**
     * The typed getter is chosen from the runtime type of the default. For example,
     * getExtra("page", 1) calls getIntExtra and returns an Integer. A null default, or a type not
     * listed, returns the default without reading the intent.
     */
    public Object getExtra(String key, Object defaultValue) {
        if (getIntent() == null)
            return defaultValue;

        if (defaultValue instanceof String) {
            return getIntent().getStringExtra(key) == null ? defaultValue : getIntent().getStringExtra(key);

        } else if (defaultValue instanceof Integer) {
            return getIntent().getIntExtra(key, (Integer) defaultValue);

        } else if (defaultValue instanceof Boolean) {
            return getIntent().getBooleanExtra(key, (Boolean) defaultValue);

        } else if (defaultValue instanceof Float) {
            return getIntent().getFloatExtra(key, (Float) defaultValue);

        } else if (defaultValue instanceof Double) {
            return getIntent().getDoubleExtra(key, (Double) defaultValue);

        } else if (defaultValue instanceof Long) {
            return getIntent().getLongExtra(key, (Long) defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * For example, a launch to class X at uptime 10000 passes, a second at 10300 is blocked
     * because 10000 >= 9800, and a third at 10700 is also blocked, since each blocked attempt
     * moves lastStartTime forward. An intent with neither a component nor an action always passes
     * and records nothing.
     */
    public boolean shouldStartActivity(Intent intent) {
        boolean isNewStart = true;

        // 获取目的组件名称
        String currentClassName;
        if (intent.getComponent() != null) {
            // 显式 Intent: 使用组件类名
            currentClassName = intent.getComponent().getClassName();
        } else if (intent.getAction() != null) {
            // 隐式 Intent: 使用 Action 作为标识符
            currentClassName = intent.getAction();
        } else {
            return isNewStart;
        }

        // 与上一个 Intent 指向相同页面且在短时间内
        if (currentClassName.equals(lastClassName) && lastStartTime >= SystemClock.uptimeMillis() - 500) {
            isNewStart = false;
        }

        // 记录上一个 Intent 的目的页面和启动时间
        lastClassName = currentClassName;
        lastStartTime = SystemClock.uptimeMillis();

        return isNewStart;
    }


    @Override
    public boolean checkPermissions(String... permission) {
        // The check stops at the first permission that is not granted but then requests the whole
        // list; it returns false at once, and the grant arrives later in the result callback. An
        // empty list returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasGranted = true;
            for (String p : permission) {
                if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    hasGranted = false;
                    break;
                }
            }
            if (!hasGranted) {
                requestPermissions(permission, REQUEST_CODE_PERMISSION);
            }
            return hasGranted;
        } else {
            return true;
        }
    }

    @Override
    public boolean checkPermission(String permission, boolean open) {
        // On API 23 and later a missing permission is requested under REQUEST_CODE_PERMISSION and
        // false is returned right away; older versions grant at install, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasGranted = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            if (!hasGranted) {
                requestPermissions(new String[]{permission}, REQUEST_CODE_PERMISSION);
            }
            return hasGranted;
        } else {
            return true;
        }
    }

    /**
     * Returns the system status_bar_height only once onAttachedToWindow has found a display
     * cutout; otherwise it returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        if (displayCutout != null) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
            return Math.round(result);
        }
        return 0;
    }

    private void setupWindow() {
    }

    public boolean isSpecialDevice() {
        // Case-insensitive match of Build.DEVICE against a fixed list of names; two entries also
        // require a matching Build.MANUFACTURER.
        return "mx5".equalsIgnoreCase(Build.DEVICE)
                || "Redmi Note2".equalsIgnoreCase(Build.DEVICE)
                || "Z00A_1".equalsIgnoreCase(Build.DEVICE)
                || "hwH60-L02".equalsIgnoreCase(Build.DEVICE)
                || "hermes".equalsIgnoreCase(Build.DEVICE)
                || ("V4".equalsIgnoreCase(Build.DEVICE) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER))
                || ("m1metal".equalsIgnoreCase(Build.DEVICE) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER));
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 状态栏高度只计算一次
        if (AppConfig.getInstance().statusBarHeight == 0) {

            if (android.os.Build.VERSION.SDK_INT >= 28) {
                try {
                    // getRootWindowInsets can return null before the view is attached, so both
                    // null and exceptions are logged and displayCutout stays null.
                    WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
                    if (windowInsets != null) {
                        displayCutout = windowInsets.getDisplayCutout();
                    } else {
                        Logger.i("devlog--", "statusheight  windowInsets is null  ");
                    }
                } catch (Exception e) {
                    Logger.i("devlog--", "error statusheight " + e.toString());
                }

                //有刘海屏
                if (displayCutout != null) {
                    Logger.i("devlog--", "cutoutDisp  " + displayCutout.toString());
                    android.view.WindowManager.LayoutParams attrib = getWindow().getAttributes();
                    // With a cutout, the window is allowed to lay out into the cutout area along
                    // the short edges before the height is stored.
                    attrib.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getWindow().setAttributes(attrib);

                    AppConfig.getInstance().statusBarHeight = getStatusBarHeight();
                }
            } else {

                int statusBarHeight = 0;
                int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
                    statusBarHeight = Math.round(statusBarHeight);
                }
                if (statusBarHeight == 0) {
                    // Without the system dimension, 23 dp converted to pixels is used so the
                    // height is never stored as 0 on these versions.
                    AppConfig.getInstance().statusBarHeight = UIUtils.dp2px(this, 23);
                } else {
                    AppConfig.getInstance().statusBarHeight = statusBarHeight;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (canExit())
            super.onBackPressed();
    }

    /**
     * Default page name is empty; subclasses return their own name.
     */
    public String getPageName() {
        return "";
    }

}
