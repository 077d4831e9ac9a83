/*
 * Abstract base for hobby-group news lists: it creates the GroupNewsAdapter with a lifecycle-bound
 * SinglePlayer, registers with EventBus, and sets up a vertical RecyclerView. Subclasses get
 * helpers that put loading, empty or network-error views into stateLayout, which they must assign,
 * plus helpers that open the detail, media and comment screens and apply their results. The result
 * helpers take a list index into the adapter's items and a separate adapter row for notifications,
 * so a subclass with a header at row 0 passes the index plus 1. Follow events update every post by
 * the same author.
 */
package com.norvino.sopan.ui.circle;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.UIUtils;
import com.ixrorel.basic.view.UIToast;
import com.norvino.sopan.R;
import com.norvino.sopan.adapter.GroupNewsAdapter;
import com.norvino.sopan.bean.CommentBean;
import com.norvino.sopan.bean.FollowEventBean;
import com.norvino.sopan.bean.GroupNewsBean;
import com.norvino.sopan.ui.home.news.CommentSubmitActivity;
import com.norvino.sopan.video.activity.MediaDetailsActivity;
import com.norvino.sopan.video.media.SinglePlayer;
import com.zendemex.base.widgets.EmptyContentWidget;
import com.zendemex.base.widgets.LoadingWidget;
import com.zendemex.base.widgets.NetworkDisableWidget;

import app.common.StringUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class HobbyGroupNewsFragment extends HobbyDetailBaseFragment {

    /**
     * Request codes a subclass's onActivityResult matches; they must differ from any codes the
     * subclass adds.
     */
    public static final int REQUEST_NEWS_DETAIL = 0x12;
    public static final int REQUEST_COMMENT = 0x11;

    public RecyclerView recyclerView;
    public GroupNewsAdapter adapter;
    /**
     * Assigned by subclasses; every show* method replaces its children and makes it visible.
     */
    public FrameLayout stateLayout;

    @Override
    public void onCreateOnce() {
        // The player is added as a lifecycle observer of this fragment; the adapter takes the
        // group id and owner flag, so hobby and owner must already be set when this runs.
        SinglePlayer player = new SinglePlayer(context);
        getLifecycle().addObserver(player);
        // Registering this instance also registers the @Subscribe methods of subclasses, such as
        // the 10002 handler in HobbyDetailIndexFragment.
        EventBus.getDefault().register(this);
        adapter = new GroupNewsAdapter(player, GroupNewsAdapter.TYPE_ESSENCE, hobby.getId(), owner);
    }

    @Override
    public void onFindView(@NonNull View view) {
        recyclerView = view.findViewById(R.id.list_view);
    }

    @Override
    public void onInitView(@NonNull View view) {

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowEventBean eventBean) {
        if (adapter != null && adapter.getItems() != null) {
            int index = -1;
            int count = 0;
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (StringUtils.isEqual(adapter.getItems().get(i).getUid(), eventBean.uid)) {
                    adapter.getItems().get(i).setHasFlow(eventBean.hasFlow);
                    index = i;
                    count++;
                }
            }
            if (count == 1) {
                adapter.notifyItemChanged(index + 1);
            } else if (count > 1) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces any state view with the empty message, 80dp below the top of stateLayout.
     */
    public void showEmptyState() {
        EmptyContentWidget widget = new EmptyContentWidget(context);
        widget.setText("没内容哦");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = UIUtils.dp2px(context, 80);
        stateLayout.removeAllViews();
        stateLayout.addView(widget, layoutParams);
        if (stateLayout.getVisibility() != View.VISIBLE) {
            stateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The given listener is attached to the error widget, so tapping it can retry the load.
     */
    public void showNetworkError(View.OnClickListener clickListener) {
        NetworkDisableWidget widget = new NetworkDisableWidget(context);
        widget.setOnClickListener(clickListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = UIUtils.dp2px(context, 80);
        stateLayout.removeAllViews();
        stateLayout.addView(widget, layoutParams);
        if (stateLayout.getVisibility() != View.VISIBLE) {
            stateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses a 140dp top margin, larger than the 80dp of the empty and error views.
     */
    public void showLoadingState() {
        LoadingWidget loadingWidget = new LoadingWidget(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = UIUtils.dp2px(context, 140);
        stateLayout.removeAllViews();
        stateLayout.addView(loadingWidget, layoutParams);
        if (stateLayout.getVisibility() != View.VISIBLE) {
            stateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开详情
     */
    public void openNewsDetail(int position) {
        Intent intent = new Intent(context, GroupNewsDetailsActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("momentId", adapter.getItem(position).getId());
        startActivityForResult(intent, REQUEST_NEWS_DETAIL);
    }

    /**
     * 打开图片
     */
    public void openImages(int position, View view, int index) {
        // The shared-element transition needs the host activity, so without one nothing opens; the
        // clicked view is the shared element under the name "images" (or "videos" in openVideos).
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(context, MediaDetailsActivity.class);
        intent.putExtra("images", adapter.getItem(position).getImages());
        intent.putExtra("position", index);
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "images").toBundle());
    }

    /**
     * 打开视频
     */
    public void openVideos(int position, View view, int index) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(context, MediaDetailsActivity.class);
        intent.putExtra("videos", adapter.getItem(position).getVideos());
        intent.putExtra("position", index);
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "videos").toBundle());
    }

    /**
     * 开始评论
     */
    public void startComment(int position, @Nullable CommentBean bean) {
        // Proceeds only when checkLogin(0) returns true; logged-in users who have not joined the
        // group get a toast instead of the comment screen.
        if (checkLogin(0)) {
            if (hobby.isIjoined()) {
                GroupNewsBean momentListBean = adapter.getItem(position);
                Intent intent = new Intent(context, CommentSubmitActivity.class);
                intent.putExtra("businessId", "60005");
                intent.putExtra("contact_id", momentListBean.getId());
                intent.putExtra("contact_uid", momentListBean.getUid());
                // The list index is echoed back by the comment screen so addComment can find the
                // post.
                intent.putExtra("position", position);
                intent.putExtra("reply", bean);
                intent.putExtra("hobby_id", hobby.getId());
                startActivityForResult(intent, REQUEST_COMMENT, ActivityOptions.makeCustomAnimation(context, R.anim.anim_alpha_in, R.anim.anim_alpha_out).toBundle());
            } else {
                UIToast.show(getActivity(), "加入圈子后才能评论");
            }
        }
    }

    /**
     * 添加评论
     */
    public void addComment(int position, int adapterPosition, CommentBean commentBean) {
        // Out-of-range indexes and a null comment are ignored, which also covers the -1 sent when
        // the result had no position.
        if (position < 0 || position >= adapter.size() || commentBean == null) {
            return;
        }
        if (adapter.getItem(position).getComments() == null) {
            adapter.getItem(position).setComments(new ArrayList<>());
        }
        // The new comment goes to the front of the list and the count rises by one; for list index
        // 2 with a header, adapterPosition is 3.
        adapter.getItem(position).getComments().add(0, commentBean);
        adapter.getItem(position).setCommentCount(adapter.getItem(position).getCommentCount() + 1);
        adapter.notifyItemChanged(adapterPosition);
    }

    /**
     * 处理新闻的回调
     */
    public void handleNewsResult(int position, int adapterPosition, int resultCode, Intent data) {

        if (position < 0) {
            return;
        }
        // Only RESULT_OK is handled: a returned "news" bean replaces the item, while no bean
        // together with "haddel" equal to 1 removes it; no bean with any other "haddel" value
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            GroupNewsBean momentListBean = data.getParcelableExtra("news");
            int delete = data.getIntExtra("haddel", 0);
            if (momentListBean == null) {
                if (delete == 1) {
                    adapter.remove(position);
                    adapter.notifyItemRemoved(adapterPosition);
                }
            } else {
                adapter.set(position, momentListBean);
                adapter.notifyItemChanged(adapterPosition, true);
            }
        }

    }
}
