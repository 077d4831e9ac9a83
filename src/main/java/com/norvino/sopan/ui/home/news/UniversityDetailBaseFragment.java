/*
 * Base fragment for a content detail screen: it loads one content item, then its recommendations,
 * and pages through its comments, while subclasses render the detail body in onDetailLoaded.
 * onFindView binds the views, onCreateOnce attaches the two adapters to those views, and
 * onSetListener wires buttons and adapter callbacks to those adapters, so the code needs the three
 * to run in that order. The loaded item is kept in feed and read by sharing, commenting and the
 * like and collect toggles, which do nothing or warn while it is still null. Comment and reply
 * screens are started for a result, and onActivityResult merges what they return back into
 * commentAdapter and the comment counter.
 */
package com.norvino.sopan.ui.home.news;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.view.UIToast;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.norvino.sopan.R;
import com.norvino.sopan.adapter.UniversityAdapter;
import com.norvino.sopan.adapter.UniversityCommentAdapter;
import com.norvino.sopan.bean.CommentBean;
import com.norvino.sopan.bean.UniversityFeedBean;
import com.norvino.sopan.bean.UniversityFeedNormalBean;
import com.norvino.sopan.widget.CommentInfoWidget;
import com.norvino.sopan.widget.UniversityCollectButton;
import com.norvino.sopan.widget.UniversityFavoriteButton;
import com.zendemex.base.BaseFragment;
import com.zendemex.base.view.Button;

import app.main.core.task.ActionAddTask;
import app.main.core.task.ActionCancelTask;
import app.main.core.task.CommentListTask;
import app.main.core.task.ContentDetailTask;
import app.main.core.task.PublicContentDetailTask;
import app.util.SchemeRouter;
import app.common.StringUtils;
import app.common.Logger;
import com.zendemex.base.dialog.ShareDialog;
import com.zendemex.base.task.CmsAlbumTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 大学详情父类
public abstract class UniversityDetailBaseFragment extends BaseFragment {

    /**
     * Request codes for the screens started here; onActivityResult uses them to tell a comment
     * submission (REQUEST_COMMENT) from a return from a reply thread (REQUEST_REPLY).
     */
    public static final int REQUEST_COMMENT = 1;
    public static final int REQUEST_REPLY = 2;

    /**
     * Set only when loadDetail succeeds, so it stays null until then.
     */
    public UniversityFeedNormalBean feed;

    public AppBarLayout appBarLayout;
    public RecyclerView commentList;
    public RecyclerView recommendList;
    public CommentInfoWidget commentInfo;
    public UniversityFavoriteButton favoriteButton;
    public UniversityCollectButton collectButton;

    public UniversityCommentAdapter commentAdapter;
    public UniversityAdapter recommendAdapter;
    /**
     * Last comment page requested. loadComments pre-increments it, so it is 0 before the first
     * request and the first page sent is 1.
     */
    public int page;
    /**
     * Sent with every request in this class but never assigned here, so it must be set before
     * onRequestData runs.
     */
    public String contentId;
    /**
     * A value of 3 makes loadDetail use PublicContentDetailTask without a token; any other value
     * uses ContentDetailTask.
     */
    public int contentType;
    /**
     * Hidden together with titleButton when recommendations come back empty or fail, which removes
     * the recommendation header area.
     */
    public View noneView;
    public Button titleButton;

    /**
     * Expands the app bar if it is collapsed as far as it goes while commentInfo stays visible,
     * and collapses it otherwise. The offset is negative when scrolled up, hence the negation:
     * with an app bar 600 px high and commentInfo 100 px high, an offset of -500 means fully
     * collapsed, so the bar expands. Nothing happens if the layout behavior is not an
     * AppBarLayout.Behavior.
     */
    private void toggleAppBar() {
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            if (-((AppBarLayout.Behavior) behavior).getTopAndBottomOffset() == appBarLayout.getHeight() - commentInfo.getHeight()) {
                appBarLayout.setExpanded(true, true);
            } else {
                appBarLayout.setExpanded(false, true);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // openCommentSubmit always sends position -1, which means a new top-level comment: it goes
        // in at the head of the list and adds one to the counter. Any other in-range position
        // counts as one more reply on that row. Out-of-range positions and results without a
        // comment are ignored.
        if (requestCode == REQUEST_COMMENT && resultCode == Activity.RESULT_OK && data != null) {
            int position = data.getIntExtra("position", -1);
            CommentBean content = data.getParcelableExtra("content");
            if (content != null) {
                if (position == -1) {
                    commentInfo.changeNumber(1);
                    commentAdapter.notifyItemInserted(0);
                    commentAdapter.add(0, content);
                    // Rows after the new head have all shifted down by one and are rebound. For
                    // example, 4 earlier comments give size 5, so rows 1 to 4 are refreshed.
                    commentAdapter.notifyItemRangeChanged(1, commentAdapter.size() - 1);
                } else if (position < commentAdapter.size()) {
                    CommentBean item = commentAdapter.getItem(position);
                    item.setReplayCount(item.getReplayCount() + 1);
                    commentAdapter.notifyItemChanged(position);
                }
            }
        }
        // A reply thread returns its full reply count, which replaces the stored count instead of
        // adding to it. It defaults to 0 if the extra is missing. Positions outside the current
        // list are ignored.
        if (requestCode == REQUEST_REPLY && resultCode == Activity.RESULT_OK && data != null) {
            int position = data.getIntExtra("position", -1);
            if (position > -1 && position < commentAdapter.size()) {
                CommentBean item = commentAdapter.getItem(position);
                item.setReplayCount(data.getIntExtra("comment_count", 0));
                commentAdapter.notifyItemChanged(position);
            }
        }

    }

    @Override
    public void onCreateOnce() {
        commentAdapter = new UniversityCommentAdapter(true);
        commentList.setAdapter(commentAdapter);

        recommendAdapter = new UniversityAdapter(false, true);
        recommendList.setLayoutManager(new LinearLayoutManager(activity));
        // Turning off nested scrolling lets the recommendation list move with the surrounding
        // scrolling layout instead of scrolling on its own.
        recommendList.setNestedScrollingEnabled(false);
        recommendList.setAdapter(recommendAdapter);
    }

    @Override
    public void onFindView(@NonNull View view) {
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        commentInfo = view.findViewById(R.id.comment_title);
        recommendList = view.findViewById(R.id.rv_recommend);
        commentList = view.findViewById(R.id.list_view);

        favoriteButton = view.findViewById(R.id.btn_favorite);
        collectButton = view.findViewById(R.id.btn_go_collect);
        titleButton = view.findViewById(R.id.btn_title);
        noneView = view.findViewById(R.id.rl_app_bar);
    }

    @Override
    public void onInitView(@NonNull View view) {
        commentList.setLayoutManager(new LinearLayoutManager(context));

    }

    @Override
    public void onRequestData(boolean initial) {
        Logger.e("devlog--", "UniversityDetailBaseFragment   initial is "+initial);
        // Only the first request loads the detail. Recommendations follow a successful detail
        // load, and comments are loaded by the adapter's loading listener, not here.
        if (initial) {
            loadDetail();
        }

    }


    @Override
    public void onSetListener(@NonNull View view) {
        // Position -1 with no reply target is the case that onActivityResult treats as a new
        // top-level comment.
        view.findViewById(R.id.btn_comment).setOnClickListener(v -> openCommentSubmit(-1, null));
        view.findViewById(R.id.btn_share).setOnClickListener(v -> share());
        favoriteButton.setOnClickListener(v -> toggleLike());
        collectButton.setOnClickListener(v -> toggleFavorite());

        // The footer's first load is a refresh, which also takes the total; each later call
        // fetches the page after the last one requested.
        commentAdapter.setLoadingListener(() -> loadComments(page == 0));

        commentAdapter.setOnCommentActionListener(commentList, new UniversityCommentAdapter.OnCommentActionListener() {

            @Override
            public void onCommentClick(String commentId) {
            }

            // Opens the reply thread with reply_now set, unlike onItemClick. Both return under
            // REQUEST_REPLY with the row position so its reply count can be updated.
            @Override
            public void onReplyClick(int position) {
                Intent intent = new Intent(context, UniversityReplayCommentActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("comment_bean", commentAdapter.getItem(position));
                intent.putExtra("reply_now", true);
                Bundle bundle = ActivityOptions.makeCustomAnimation(context, R.anim.anim_alpha_in, R.anim.anim_alpha_out).toBundle();
                startActivityForResult(intent, REQUEST_REPLY, bundle);
            }

            // Removes the row locally and lowers the counter by one, keeping the counter in step
            // with the list.
            @Override
            public void onDeleted(int position) {
                commentAdapter.remove(position);
                commentAdapter.notifyItemRemoved(position);
                commentInfo.changeNumber(-1);
            }

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, UniversityReplayCommentActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("comment_bean", commentAdapter.getItem(position));
                Bundle bundle = ActivityOptions.makeCustomAnimation(context, R.anim.anim_alpha_in, R.anim.anim_alpha_out).toBundle();
                startActivityForResult(intent, REQUEST_REPLY, bundle);
            }
        });

        // Each recommended item opens through its own scheme via SchemeRouter.
        recommendAdapter.setOnItemClickListener(recommendList, (viewType, v, position) -> {
            SchemeRouter.getInstance().openScheme(activity, recommendAdapter.getItem(position).getScheme());
        });
    }

    /**
     * 详情加载完成后回调，由子类实现
     */
    public abstract void onDetailLoaded(UniversityFeedNormalBean data);

    /**
     * Fetches recommendations for contentId and appends them to recommendAdapter. Called from
     * loadDetail's success, so it runs after the detail has loaded.
     */
    public void loadRecommend() {
        InternalTask<List<UniversityFeedBean.ListBean>> task = new CmsAlbumTask<>(
                "/cms/app/getContentRecommend",
                new TypeToken<ResponseBean<List<UniversityFeedBean.ListBean>>>() {
                }.getType()
        );
        task.addParams("contentId", contentId);
        disposables.add(HttpTool.start(task, new Response<List<UniversityFeedBean.ListBean>>() {
            @Override
            public void onSuccess(List<UniversityFeedBean.ListBean> data) {
                if (StringUtils.isNotEmpty(data)) {
                    recommendAdapter.addAll(data);
                    recommendAdapter.notifyDataSetChanged();
                } else {
                    // An empty list is treated like a failure, with code 0, so the empty section
                    // is hidden.
                    onFailure(0, "");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                titleButton.setVisibility(View.GONE);
                noneView.setVisibility(View.GONE);
            }
        }));
    }


    /**
     * 分享
     */
    public void share() {
        // Does nothing until the detail has loaded with share info. The business label is the
        // video one when the item has at least one video, and the article one otherwise.
        if (feed != null && feed.getShareInfo() != null) {
            System.out.println("share  " + JSON.toJSONString(feed.getShareInfo()));
            String businessName = "头条文章";
            if (feed.getVideos() != null && feed.getVideos().size() > 0) {
                businessName = "头条视频";
            }
            ShareDialog shareDialog = new ShareDialog(getActivity(), getActivity(),
                    R.style.DialogBottom, feed.getShareInfo(), "11",
                    businessName, contentId, feed.getTitle());

            shareDialog.show();
        }
    }

    /**
     * 获取评论列表
     *
     * @param isRefresh 是否刷新
     */
    private void loadComments(boolean isRefresh) {
        // A refresh resets page to 0 so that the pre-increment below sends page 1; later calls
        // send 2, 3 and so on.
        if (isRefresh) {
            page = 0;
        }
        CommentListTask task = new CommentListTask();
        task.addParams("businessId", "60006");
        task.setContentId(contentId);
        task.addParams("page", String.valueOf(++page));
        disposables.add(HttpTool.start(task, new SimpleResponse<ResponseDataBean<CommentBean>>(isRefresh) {
            @Override
            public void onSuccess(ResponseDataBean<CommentBean> data) {
                // isRefresh() returns the flag passed to the SimpleResponse constructor. On a
                // refresh, old rows are cleared before the first page is added.
                if (isRefresh() && commentAdapter.size() > 0) {
                    commentAdapter.clear();
                    commentAdapter.notifyDataSetChanged();
                }

                // New rows are appended and announced as one range. For example, 10 existing rows
                // plus 10 received gives an insert at position 10 with count 10.
                int position = commentAdapter.size();
                int count = data.getList().size();
                commentAdapter.addAll(data.getList());
                commentAdapter.notifyItemRangeInserted(position, count);
                commentAdapter.setCanLoading(data.haveMore());
                // The end-of-list marker is shown only when paging has ended and more than 7
                // comments are listed.
                if (!data.haveMore() && commentAdapter.size() > 7) {
                    commentAdapter.setCanShowNone(true);
                }

                // The total is taken only from a refresh response, so later pages do not overwrite
                // the counter.
                if (isRefresh()) {
                    commentInfo.setNumber(data.getTotal());
                }

            }

            @Override
            public void onFailure(int code, String message) {
                // A failure with code 100111004 while the list is empty sets the counter to 0.
                // Every failure stops further paging.
                if (code == 100111004 && commentAdapter.size() == 0) {
                    commentInfo.setNumber(0);
                }
                if (commentAdapter.size() > 7) {
                    commentAdapter.setCanShowNone(true);
                }
                commentAdapter.setCanLoading(false, true);
            }

            @Override
            public void onWillComplete(int type) {
            }
        }));
    }

    /**
     * 发表评论
     */
    private void openCommentSubmit(int position, CommentBean comment) {
        // Returns early when checkLogin(0) reports that the user is not logged in. A missing
        // detail shows a toast instead of opening the screen.
        if (!checkLogin(0)) {
            return;
        }
        if (feed == null) {
            UIToast.show(context, "系统错误，不能评论");
            return;
        }
        Intent intent = new Intent(context, CommentSubmitActivity.class);
        intent.putExtra("businessId", "60006");
        intent.putExtra("contact_id", contentId);
        intent.putExtra("contact_uid", feed.getUserId());
        intent.putExtra("position", position);
        intent.putExtra("reply", comment);
        startActivityForResult(
                intent,
                REQUEST_COMMENT,
                ActivityOptions.makeCustomAnimation(context, R.anim.anim_alpha_in, R.anim.anim_alpha_out).toBundle());
    }

    /**
     * Builds the detail request from contentType. The non-public task gets the access token as an
     * Authorization parameter when one is stored. A loading indicator stays up until the request
     * succeeds or fails.
     */
    private void loadDetail() {
        InternalTask<UniversityFeedNormalBean> task = null;
        if (contentType == 3) {
            task = new PublicContentDetailTask();
        } else {
            task = new ContentDetailTask();
            String accessToken = DeviceBean.getInstance().getAccessToken();
            Logger.e("devlog--", "Authorization   authorization 111 ");
            if (StringUtils.isNotEmpty(accessToken)) {
                Logger.e("devlog--", "Authorization  authorization 222 ");
                task.addParams("Authorization", accessToken);
            }

        }
        Logger.i("devlog--", "UniversityDetailBaseFragment  ======111===== getDetail contentId :: " + " "+contentId);

        task.addParams("contentId", contentId);
        showLoading();
        disposables.add(HttpTool.start(task, new Response<UniversityFeedNormalBean>() {
            @Override
            public void onSuccess(UniversityFeedNormalBean data) {
                Logger.i("devlog--", "UniversityDetailBaseFragment  getDetail  UniversityFeedNormalBean =========== data "+data);
                // The subclass receives the data before feed is assigned, so during onDetailLoaded
                // the field still holds its earlier value, which is null on a first load.
                UniversityDetailBaseFragment.this.onDetailLoaded(data);
                dismissLoading();
                feed = data;
                commentAdapter.setAuthorId(data.getUserId());
                // A flag value of 1 means the item is liked or collected; any other value shows
                // the button as not set.
                favoriteButton.setFavorite(data.getHasEnjoy() == 1);
                collectButton.setFavorite(feed.getHasFavorite() == 1);
                loadRecommend();
            }

            @Override
            public void onWillComplete(int type) {
                Logger.i("devlog--", "UniversityDetailBaseFragment getDetail =========== type "+type);
            }

            @Override
            public void onFailure(int code, String message) {
                dismissLoading();
                UIToast.show(getActivity(), message);
            }

        }));
        Logger.i("devlog--", "UniversityDetailBaseFragment  ======444===== disposables.isDisposed() ::  "+disposables.isDisposed());

    }

    /**
     * Sends a cancel action if the item is already liked and an add action otherwise, both with
     * the same code. The button stays disabled until onWillComplete re-enables it, which blocks a
     * second toggle while one is in flight.
     */
    private void toggleLike() {
        if (!checkLogin(0)) {
            return;
        }

        if (feed == null) {
            return;
        }

        favoriteButton.setEnabled(false);

        InternalTask<String> task = null;
        if (feed.getHasEnjoy() == 1) {
            Map<String, String> map = new HashMap<>();
            map.put("business_id", feed.getContentId());
            map.put("business_name", feed.getTitle());
            if (feed.getVideos() != null && feed.getVideos().size() > 0) {
                map.put("cate_type", "头条视频");
            } else {
                map.put("cate_type", "头条文章");
            }
            map.put("fabulous_operation", "取消点赞");

            task = new ActionCancelTask("70001");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("business_id", feed.getContentId());
            map.put("business_name", feed.getTitle());
            if (feed.getVideos() != null && feed.getVideos().size() > 0) {
                map.put("cate_type", "头条视频");
            } else {
                map.put("cate_type", "头条文章");
            }
            map.put("fabulous_operation", "点赞");
            task = new ActionAddTask("70001");
        }
        task.addParams("contentId", feed.getContentId());
        String accessToken = DeviceBean.getInstance().getAccessToken();
        if (StringUtils.isNotEmpty(accessToken)) {
            Logger.e("devlog--", "goToFavorite  authorization 222 ");
            task.addParams("Authorization", accessToken);
        }

        disposables.add(HttpTool.start(task, new Response<String>() {
            @Override
            public void onSuccess(String content) {
                // The local flag and the button are flipped only after the server accepts the
                // change; a failure leaves both as they were and shows the message.
                feed.setHasEnjoy(feed.getHasEnjoy() == 1 ? 0 : 1);
                favoriteButton.setFavorite(feed.getHasEnjoy() == 1);
            }

            @Override
            public void onWillComplete(int type) {
                favoriteButton.setEnabled(true);
            }

            @Override
            public void onFailure(int code, String message) {
                UIToast.show(getContext(), message);
            }
        }));
    }

    /**
     * Same flow as toggleLike but based on hasFavorite and a different action code. The button is
     * disabled until the request completes.
     */
    private void toggleFavorite() {
        if (!checkLogin(0)) {
            return;
        }
        if (feed == null) {
            return;
        }

        collectButton.setEnabled(false);

        InternalTask<String> task = null;
        if (feed.getHasFavorite() == 1) {
            Map<String, String> map = new HashMap<>();
            map.put("business_id", feed.getContentId());
            map.put("business_name", feed.getTitle());
            if (feed.getVideos() != null && feed.getVideos().size() > 0) {
                map.put("cate_type", "头条视频");
            } else {
                map.put("cate_type", "头条文章");
            }
            map.put("collect_operation", "取消收藏");

            task = new ActionCancelTask("70002");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("business_id", feed.getContentId());
            map.put("business_name", feed.getTitle());
            if (feed.getVideos() != null && feed.getVideos().size() > 0) {
                map.put("cate_type", "头条视频");
            } else {
                map.put("cate_type", "头条文章");
            }
            map.put("collect_operation", "收藏");

            task = new ActionAddTask("70002");
        }
        task.addParams("contentId", feed.getContentId());
        String accessToken = DeviceBean.getInstance().getAccessToken();
        if (StringUtils.isNotEmpty(accessToken)) {
            Logger.e("devlog--", "collection  authorization 222 ");
            task.addParams("Authorization", accessToken);
        }

        disposables.add(HttpTool.start(task, new Response<String>() {
            @Override
            public void onSuccess(String content) {
                // The button is set from the flag before the flag is flipped, so both end in the
                // same new state.
                collectButton.setFavorite(feed.getHasFavorite() != 1);
                feed.setHasFavorite(feed.getHasFavorite() == 1 ? 0 : 1);
            }

            @Override
            public void onFailure(int code, String message) {
                UIToast.show(getContext(), message);
            }

            @Override
            public void onWillComplete(int type) {
                collectButton.setEnabled(true);
            }
        }));
    }

    /**
     * Sends an add action with its own code for logged-in users once the detail has loaded. The
     * outcome is only logged.
     */
    private void recordHistory() {
        if (!isLoggedIn()) {
            return;
        }
        if (feed == null) {
            return;
        }

        InternalTask<String> task = new ActionAddTask("70003");
        task.addParams("contentId", feed.getContentId());
        String accessToken = DeviceBean.getInstance().getAccessToken();
        if (StringUtils.isNotEmpty(accessToken)) {
            Logger.e("devlog--", "history  authorization 222 ");
            task.addParams("Authorization", accessToken);
        }
        disposables.add(HttpTool.start(task, new Response<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.e("devlog--", "  历史记录成功");
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.e("devlog--", "  历史记录失败");
            }
        }));

    }
}
