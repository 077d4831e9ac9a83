package com.norvino.sopan.ui.message;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.norvino.sopan.R;
import com.norvino.sopan.bean.MessageDetailBean;
import com.zendemex.base.BaseActivity;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.base.widgets.EmptyContentWidget;
import com.zendemex.base.widgets.TopNavigationWidgets;

/**
 * Base screen for one message list. Subclasses supply the adapter, title, item click wiring and
 * loading, and they share the page counter.
 */
public abstract class BaseMessageDetailActivity extends BaseActivity {

    public TopNavigationWidgets toolbar;

    public AutoClearAnimationFrameLayout autoClearLayout;

    public RecyclerView recyclerView;

    public BaseAdapter<MessageDetailBean, RecyclerView.ViewHolder> adapter;

    /**
     * Last page requested. Subclasses reset it to 0 on refresh and pre-increment it, so the first
     * request sends page 1.
     */
    public int page = 0;

    @Override
    public int getContentView() {
        return R.layout.activity_message_detail;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean onInitData() {
        return true;
    }

    @Override
    public void initParams() {

    }

    @Override
    public void onFindView() {
        toolbar = findViewById(R.id.top_toolbar);

        autoClearLayout = findViewById(R.id.layout_msg);
        recyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    public void onInitView() {
        toolbar.setTitle(getPageTitle());
        // The adapter is created here; bindItemListener and setupWindow both dereference it.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(legacyActivity, LinearLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

    }

    @Override
    public void onSetListener() {
        bindItemListener();
    }

    @Override
    public void onRequestData() {
        loadData(true);
    }

    /**
     * 加载消息列表
     */
    public abstract void loadData(boolean refresh);

    public abstract BaseAdapter createAdapter();

    public abstract void bindItemListener();

    public abstract String getPageTitle();


    /**
     * Any click routed here closes the screen, whatever view was clicked.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * 消息项点击回调，默认不做处理
     *
     * @param contentId 内容id
     * @param groupId   分组id
     */
    public void onNoticeReceived(String contentId, String groupId) {

    }

    /**
     * Run after every load, success or failure. An empty adapter swaps the list for the
     * placeholder; otherwise the placeholder is hidden.
     */
    public void setupWindow() {
        if (adapter.size() == 0) {
            showEmptyView("空空如也");
            recyclerView.setVisibility(View.GONE);
        } else {
            autoClearLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The placeholder is rebuilt on each call. Clearing the container first keeps repeated empty
     * results from stacking widgets. -2 is WRAP_CONTENT.
     */
    private void showEmptyView(String message) {
        EmptyContentWidget emptyContentWidget = new EmptyContentWidget(legacyActivity);
        emptyContentWidget.setText(message);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        autoClearLayout.removeAllViews();
        autoClearLayout.addView(emptyContentWidget, layoutParams);
        if (autoClearLayout.getVisibility() != View.VISIBLE) {
            autoClearLayout.setVisibility(View.VISIBLE);
        }
    }
}
