package com.norvino.sopan.ui;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.cache.UserDefaults;
import com.norvino.sopan.R;
import com.norvino.sopan.bean.MainAcStateEvent;
import com.norvino.sopan.ui.base.BaseMainActivity;
import com.zendemex.base.dao.CurrentData;

import app.home.logic.HomeLogic;
import app.school.view.ActivityProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user app's main screen: the tab pages above the bottom tab bar. Java, so that the
 * Activity's own getters serve ActivityProvider. HomeLogic runs the tabs.
 */
public class MainActivity extends BaseMainActivity implements ActivityProvider {

    /** true once the privacy agreement is accepted */
    public boolean mShowPrivacy;
    private Bundle savedState;
    private HomeLogic homeLogic;
    private boolean listScroll;

    @Override
    public int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void onBundleReady(@Nullable Bundle savedInstanceState) {
        savedState = savedInstanceState;
    }

    @Override
    public void initView() {
        homeLogic = new HomeLogic(this, this, savedState);
        if (UserDefaults.getInstance().getValue("privateNotice", 0) == 0) {
            homeLogic.showPrivateDialog();
        } else {
            mShowPrivacy = true;
        }
        int point = getIntent().getIntExtra("point", 0);
        if (point != 0) {
            onReceivedEvent(new MainAcStateEvent(point));
        }
    }

    /** A link to a tab: point 0 home, 5 tests, 2 consult, 3 messages, 4 mine. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(MainAcStateEvent event) {
        switch (event.showPosition) {
            case 0:
            case 2:
            case 3:
            case 4:
                homeLogic.switchTo(event.showPosition);
                break;
            case 5:
                homeLogic.switchTo(1);
                break;
        }
    }

    @Override
    public void onRequestData() {
        if (mShowPrivacy) {
            homeLogic.showHomeAdvDialog(CurrentData.remoteConfig().get().getPopupAdvertStr());
        }
    }

    /** A list scrolled up: the bottom tabs come back. */
    public void setTab(int dy) {
        homeLogic.showTab(homeLogic.currentSelectPos());
    }

    /** A list scrolled down: the bottom tabs hide while the list's scrolling is followed. */
    public void setNoticeState(int dy) {
        homeLogic.hideBottom(dy);
    }

    public boolean isListScroll() {
        return listScroll;
    }

    public void setListScroll(boolean scroll) {
        listScroll = scroll;
        homeLogic.setListScroll(scroll);
    }

    /** The user app's main screen holds no player of its own. */
    public void stopSinglePlayer() {
    }

    public void requestStartupPermissions() {
        checkPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Neither the chat service's prompt nor the device id is part of this app's code. */
    public void showImNotificationPrompt() {
    }

    public void fetchDeviceImei() {
    }

    /**
     * Unread badge of the messages tab. type 0 sets the number, 1 adds to it, 2 takes read ones off.
     */
    @Override
    public void setPoint(int num, int type, boolean refresh) {
        switch (type) {
            case 0:
                homeLogic.setMessageNum(num);
                break;
            case 1:
                homeLogic.setMessageNum(homeLogic.getMessageNum() + num);
                break;
            case 2:
                homeLogic.setMessageNum(Math.max(homeLogic.getMessageNum() - num, 0));
                break;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        homeLogic.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        homeLogic.dismissDialog();
    }
}
