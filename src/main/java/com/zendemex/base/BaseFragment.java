/*
 * Base fragment that inflates the layout from getLayoutId, or from the no-arg onCreateView when
 * that is 0, and then runs a setup chain in onViewCreated. The chain calls onFindView, then
 * onCreateOnce (only on the first view creation), bindViews, onInitView and onSetListener. After
 * 250 ms it calls onRequestData on the main thread with a flag that is true only the first time.
 * onLazyLoad runs at most once per instance, when a check finds the lifecycle in STARTED.
 * Permission checks go to the host when it implements PermissionHost; login checks go to a host
 * BaseActivity. onResume and onPause record page visit times for analytics.
 */
package com.zendemex.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.log.Log;
import com.umeng.analytics.MobclickAgent;
import com.zendemex.base.dao.CurrentData;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import lib.app.base.PermissionHost;
import lib.app.base.dialog.LoadingDialog;
import lib.app.base.stack.ActivityStack;
import app.common.Logger;
import lib.app.base.util.PageTracker;
import lib.ui.window.WindowHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 建议 frg 只管页面逻辑，界面控制交给activity层
 */
public abstract class BaseFragment extends Fragment implements PermissionHost {

    public Dialog loadingDialog;

    public final String className = getClass().getName();
    public CompositeDisposable disposables = new CompositeDisposable();
    public FrameLayout rootLayout;
    public Activity activity;
    public Context context;
    public String enterTime;
    /**
     * Set in onAttach only when the host implements PermissionHost and cleared in onDetach; while
     * it is null, both permission checks return false.
     */
    public PermissionHost callback;

    /**
     * 是否第一次初始化
     */
    public boolean isInitial = true;


    /**
     * 是否第一次懒加载
     */
    public boolean isStartPending = true;


    /**
     * Dismisses the loading dialog if one was ever created, whether or not it is showing; the
     * instance is kept for reuse.
     */
    public void onCancelLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 用这个方法结束Activity，因为fragment中的getActivity有可能空指针
     */
    public void finishActivity() {
        // Does nothing when the fragment is not attached, because getActivity then returns null.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 用这个方法结束带有转场动画的Activity
     */
    public void finishWithTransition() {
        if (getActivity() != null) {
            // Lets the activity's exit transitions finish before it closes.
            getActivity().finishAfterTransition();
        }
    }

    public boolean isLoggedIn() {
        return checkLogin(-1);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof PermissionHost) {
            callback = (PermissionHost) context;
        }
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initOnCreate();
    }

    public void initOnCreate() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A nonzero getLayoutId wins; otherwise the int from the no-arg onCreateView overload is
        // used as the layout.
        return inflater.inflate(getLayoutId() != 0 ? getLayoutId() : onCreateView(), container, false);
    }

    public Activity mActivity;
    public Context mContext;

    /** The layout of fragments written against initLayout instead of getLayoutId. */
    @LayoutRes
    public int getLayoutId() {
        return initLayout();
    }

    @LayoutRes
    public int initLayout() {
        return 0;
    }

    public void initView(@NonNull View view) {
    }

    public void initViewModelAction() {
    }

    @Override
    public void onDestroy() {
        // clear, unlike dispose, leaves the container usable, and it also cancels a data request
        // still waiting on its delay.
        disposables.clear();
        onCancelLoading();
        super.onDestroy();
        // Any exception from unregistering is swallowed, so removing this class from the activity
        // stack still happens.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        ActivityStack.getInstance().remove(getClass().getName());
    }


    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike the activity, every pause sends a visit event, with no flag to turn it off and no
        // content id.
        PageTracker.onPageEnd(getActivity());
        String exitTime = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(Calendar.getInstance().getTime().getTime());
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", getClass().getSimpleName());
        map.put("user_id", CurrentData.getInstance().getUserId());
        map.put("device_id", DeviceBean.getInstance().getDeviceId());
        map.put("into_time", enterTime);
        map.put("exit_time", exitTime);
        MobclickAgent.onEventObject(getActivity(), "ymll", map);
        enterTime = "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume is where the lazy load is attempted, before the page start is tracked.
        tryLazyLoad();
        PageTracker.onPageStart(getActivity());
        String enterTime = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(Calendar.getInstance().getTime().getTime());
        this.enterTime = enterTime;
    }

    public void tryLazyLoad() {
        // Runs only while the lifecycle reports STARTED and only while isStartPending is true;
        // clearing the flag afterwards keeps later calls from loading again.
        if (getLifecycle().getCurrentState() == Lifecycle.State.STARTED
                && isStartPending) {
            onLazyLoad();
            isStartPending = false;
        }
    }


    public void onLazyLoad() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Logger.i("devlog--", "  当前FRG " + getClass().getSimpleName() );

        activity = getActivity();
        context = getActivity();
        mActivity = activity;
        mContext = context;
        WindowHelper.getInstance().setupView(view);
        rootLayout = (FrameLayout) getActivity().getWindow().getDecorView();
        super.onViewCreated(view, savedInstanceState);
        Logger.i("devlog--", "  当前isInitial -- "+isInitial);
        // The map step runs at subscribe time on the calling thread, so the view hooks finish
        // inside onViewCreated; only onRequestData waits 250 ms.
        disposables.add(Observable.just(view).map((v) -> {

            // Captured before onCreateOnce clears isInitial. For example, the first view creation
            // passes true to onRequestData, and a recreated view passes false.
            boolean b = isInitial;
            Logger.i("devlog--", "  ===========disposables -- "+ " 111 isInitial "+isInitial + "  b:"+b);

            onFindView(v);
            //初始化
            if (isInitial) {
                Logger.i("devlog--", "  ===========disposables -- "+ " 222 isInitial "+isInitial + "  b:"+b);
                onCreateOnce();

                isInitial = false;
                Logger.i("devlog--", "  ===========disposables -- "+ " 333 isInitial "+isInitial+ "  b:"+b);
            }
            bindViews(view);
            onInitView(view);

            onSetListener(view);
            Logger.i("devlog--", "  ===========disposables -- "+ " 444 isInitial "+isInitial + "  b:"+b);


            return b;
        }).delay(250, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onRequestData, e -> {
            Log.w("BasicFragment", e);
        }));


        // Tried again here in case the lifecycle is already STARTED when the view is created.
        tryLazyLoad();
    }

    public void onInitView(@NonNull View view) {

    }

    public void bindViews(@NonNull View view) {
        // Order matters: views are set up first, then view-model observers, and loadData runs
        // last.
        initView(view);
        initViewModelAction();
        loadData();
    }

    /** Loads the page's data, once its views and observers are set up. */
    public void loadData() {
    }

    public void onCreateOnce() {

    }

    public int onCreateView() {
        return 0;
    }

    public void onFindView(@NonNull View view) {

    }

    public void onSetListener(@NonNull View view) {

    }

 
    public void showLoading() {
        if (loadingDialog == null) {
            // Created once with the current host activity and reused afterwards.
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }


    public void dismissLoading() {
        onCancelLoading();
    }

    public void onBeforeLoad() {

    }


    public abstract void onRequestData(boolean isInit);

    public void onPostLoad() {

    }

    public boolean shouldAutoRefresh() {
        return false;
    }

    public void onHiddenChanged2() {
    }

    public void onInvisible() {
    }

    public void onVisible() {
    }


    public void onDataRefresh() {

    }

    /**
     * 重试
     */
    public void onRetry() {
    }


    public void onEmptyData() {

    }

    public void onRefresh2() {
    }

    @Override
    public boolean checkPermission(String permission, boolean open) {
        if (callback != null) {
            // Delegates to the host activity, so the request and its result callback belong to the
            // activity, not to this fragment.
            return callback.checkPermission(permission, open);
        } else {
            return false;
        }
    }

    @Override
    public boolean checkPermissions(String... permission) {
        if (callback != null) {
            return callback.checkPermissions(permission);
        } else {
            return false;
        }
    }

    @Deprecated
    @Override
    public boolean isUserLogin(boolean jumpToLogin) {
        // Only reports the stored login state; it never starts the login page.
        return CurrentData.getInstance().isLogin();
    }

    public boolean checkLogin(int code) {
        // With a host that is not a BaseActivity this returns false even when a user is logged in.
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).checkLogin(code);
        } else {
            return false;
        }
    }

    public void setClickListeners(View partentView, View.OnClickListener listener, int... resIds) {
        for (int id : resIds) {
            // Each id must exist under partentView, because the result of findViewById is used
            // without a null check.
            partentView.findViewById(id).setOnClickListener(listener);
        }
    }
}
