/*
 * Base fragment that inflates the layout id returned by onCreateView(). In onViewCreated it runs
 * the subclass's find, one-time create, init and listener steps, and 150 ms later, on the main
 * thread, it calls onRequestData. isInitial makes onCreateOnce run only on the first view creation
 * of an instance. It also tells onRequestData whether that call follows the first pass.
 */
package com.ixrorel.basic.ui;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixrorel.basic.log.Log;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

public abstract class BasicFragment extends Fragment {

    /**
     * Always the base class name, whichever subclass is running.
     */
    public final String TAG = BasicFragment.class.getName();

    public CompositeDisposable disposables = new CompositeDisposable();

    public Context context;

    /**
     * Stays true until the first onViewCreated has run onCreateOnce; it is not reset when the view
     * is recreated.
     */
    public boolean isInitial = true;

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        return inflater
                .inflate(
                        onCreateView(),
                        container,
                        false);
    }

    public abstract void onCreateOnce();

    @LayoutRes
    public abstract int onCreateView();

    public abstract void onFindView(@NonNull View view);

    public abstract void onInitView(@NonNull View view);

    public abstract void onSetListener(@NonNull View view);

    public abstract void onRequestData(boolean isInitialState);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        // Observable.just runs the map during subscribe, so the setup steps finish on the calling
        // thread before onViewCreated returns; only the request is delayed.
        disposables.add(
                Observable.just(view)
                        .map(v -> {
                            // Read before isInitial is cleared. Example: the first view gives
                            // onRequestData(true), and a view recreated later on the same instance
                            // gives onRequestData(false).
                            boolean initState = isInitial;
                            // 布局初始化
                            {
                                // 控件关联
                                onFindView(v);
                                // 数据初始化
                                {
                                    if (isInitial) {
                                        onCreateOnce();
                                        isInitial = false;
                                    }
                                }
                                // 初始化组件
                                onInitView(v);
                                // 设置事件监听器
                                onSetListener(v);
                            }
                            return initState;
                        })
                        .delay(150, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onRequestData,
                                throwable -> Log.w("BasicFragment", throwable)
                        )
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Cleared in onDestroy rather than onDestroyView, so destroying only the view does not
        // cancel a pending request; clear, unlike dispose, leaves the composite usable.
        disposables.clear();
        super.onDestroy();
    }

}
