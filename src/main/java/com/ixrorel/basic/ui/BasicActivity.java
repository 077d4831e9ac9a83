/*
 * Base activity that runs a fixed setup sequence in onCreate and ties EventBus registration and Rx
 * subscriptions to the activity's lifetime. Subclasses supply the layout and the find, init,
 * listener and request steps. onRequestData runs 200 ms after the others, on the main thread. A
 * SystemEventBean with action 1 or 2 finishes each live instance.
 */
package com.ixrorel.basic.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrorel.basic.bean.event.SystemEventBean;
import com.ixrorel.basic.log.Log;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BasicActivity extends AppCompatActivity {

    /**
     * Holds the runtime subclass's name, not this base class's.
     */
    public String TAG = this.getClass().getName();

    public CompositeDisposable disposables = new CompositeDisposable();

    public Activity context;

    @LayoutRes
    public abstract int getContentView();

    public abstract void onFindView();

    public abstract boolean onInitData();

    public abstract void onInitView();

    public abstract void onSetListener();

    public abstract void onRequestData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册 EventBus
        EventBus.getDefault().register(this);
        context = this;
        setContentView(getContentView());
        onFindView();
        // Returning false from onInitData skips view init, listeners and the delayed request; the
        // EventBus registration above stays until onDestroy.
        if (!onInitData())
            return;
        onInitView();
        onSetListener();
        // Added to disposables, so a request still pending when the activity is destroyed is
        // cancelled.
        disposables.add(
                Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        l -> onRequestData(),
                        throwable -> Log.w("BasicActivity", throwable))
        );

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(SystemEventBean systemEventBean) {
        if (systemEventBean.getAction() == 1 || systemEventBean.getAction() == 2) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super so that it overwrites, with null, the entry super stored under this
        // key.
        outState.putParcelable("android:support:fragments", null);
    }

    public abstract void onClick(View view);
}
