/*
 * Hosts the detail screen of one content item and picks which fragment to show from the
 * "startType" intent extra. onInitData reads "contentId" and the start type, and reports failure
 * when the id is missing. onInitView then puts either the video fragment or a normal detail
 * fragment into layout_container. Only the video path stores its fragment in currentFragment,
 * which onBackPressed checks.
 */
package com.norvino.sopan.ui.home.news;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norvino.sopan.R;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.ui.WebActivity;
import com.zendemex.base.BaseFragment;

import app.common.Logger;

/**
 * 文章的详情界面
 */

public class UniversityDetailActivity extends IActivity {
    /**
     * Values of the "startType" extra; START_VIDEO is also the default when the extra is absent.
     */
    public final int START_VIDEO = 0;//边看边播标识
    public final int START_EMPTY = 1;//无标识：外部跳转跳来
    public final int START_BY_ID = 2;//根据id查询跳转而来
    public final int START_WITH_TYPE = 3;//根据列表携带过来
    public static String TAG = "UniversityDetailActivity";
    public BaseFragment currentFragment;//当前fragment
    public String contentId;
    public long startTime;
    public int startType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_university_detail;
    }

    @Override
    public void onInitConfig() {

    }

    @Override
    public void onFindView() {

    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onSetListener() {

    }

    @Override
    public boolean onInitData() {
        Logger.e("somao--", " ===  onInitData  ");
        startTime = System.currentTimeMillis();
        contentId = getIntent().getStringExtra("contentId");
        Logger.e("somao--", " ===  contentId  " + contentId);
        // contentId is also stored under "content_id" in the base class's extras map.
        extras.put("content_id", contentId);
        startType = getIntent().getIntExtra("startType", START_VIDEO);
        Logger.e("somao--", "  contentId " + contentId + " mStartType " + startType);
        // A missing contentId makes this method return false.
        return contentId != null;
    }

    @Override
    public void setStatusBar() {
        Window window = getWindow();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M), so only those versions ask for
        // dark status bar icons. Both branches otherwise make the bar transparent with content
        // drawn behind it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onInitView() {
        // There is no default branch; any other startType leaves the container without a fragment.
        switch (startType) {
            case START_VIDEO:
                showVideoFragment();
                break;
            case START_EMPTY:
                handleEmptyStart();
                break;
            case START_BY_ID:
                showNormalFragmentById();
                break;
            case START_WITH_TYPE:
                showNormalFragmentWithType();
        }

    }

    /**
     * 释放资源
     */
    private void release() {
    }

    @Override
    public void finish() {
        release();
        super.finish();
    }

    private void handleEmptyStart() {
    }

    private void showVideoFragment() {
        // Resets the system UI flags without the light status bar flag before the video fragment
        // is shown.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

        currentFragment = UniversityDetailVideoFragment.newInstance(contentId);
        // commitNow attaches the fragment synchronously, so it is in place when onInitView
        // returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, currentFragment).commitNow();
    }


    private void openWebPage() {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", contentId);
        intent.putExtra("title", "正文");
        intent.putExtra("html_title", false);
        context.startActivity(intent);
        finish();
    }

    private void showNormalFragmentById() {
        UniversityDetailNormalFragment fragment = UniversityDetailNormalFragment.newInstance(contentId);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, fragment).commitNow();
    }

    private void showNormalFragmentWithType() {
        // On this path the start type is passed to the fragment along with the id.
        UniversityDetailNormalFragment fragment = UniversityDetailNormalFragment.newInstance(contentId,
                startType);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, fragment).commitNow();
    }

    @Override
    public void onBackPressed() {
        // While the current video fragment reports shouldAutoRefresh, the back press is consumed
        // and nothing happens; otherwise the default back handling runs.
        if (currentFragment != null && currentFragment.shouldAutoRefresh()) {

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only btn_back is handled, and it finishes the screen.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
