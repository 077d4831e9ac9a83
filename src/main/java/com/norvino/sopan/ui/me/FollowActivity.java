/*
 * Hosts a FollowFragment in a page titled 关注, which start(context) opens. onInitView places the
 * fragment in R.id.layout_fragment with a synchronous commit, onActivityResult forwards every
 * result to it, and any click routed to onClick finishes the activity.
 */
package com.norvino.sopan.ui.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.norvino.sopan.R;
import com.norvino.sopan.base.IActivity;

public class FollowActivity extends IActivity {

    /**
     * No intent flags are added, so the context should be an Activity; a non-activity context may
     * need FLAG_ACTIVITY_NEW_TASK to start it.
     */
    public static void start(final Context context) {
        context.startActivity(new Intent(context, FollowActivity.class));
    }

    public FollowFragment fragment;

    @Override
    public int getContentView() {
        return R.layout.activity_follow;
    }

    @Override
    public boolean onInitData() {
        return true;
    }

    @Override
    public void onInitView() {
        fragment = new FollowFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_fragment, fragment);
        // Runs the transaction at once, so the fragment is attached before onInitView returns. It
        // does not throw if the state was already saved.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public String getPageTitle() {
        return "关注";
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initParams() {

    }

    @Override
    public void onFindView() {

    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void onClick(final View v) {
        // Any view that uses this listener closes the page.
        finish();
    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment is null only before onInitView has run.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
