package com.norvino.sopan.ui;

import com.norvino.sopan.R;
import com.norvino.sopan.base.IActivity;

import app.school.view.ActivityProvider;

/**
 * The user app's main screen: the tab pages above the bottom tab bar. Java, so that the
 * Activity's own getters serve ActivityProvider's properties.
 */
public class MainActivity extends IActivity implements ActivityProvider {

    @Override
    public int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void onRequestData() {
    }
}
