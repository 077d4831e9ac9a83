/*
 * Shows one comment and its replies in a sliding panel, where the user can post or delete replies,
 * and reports the new reply count to the caller on exit. The parent comment comes in the launching
 * intent and is kept in comment. It is put at adapter position 0, and replies are loaded page by
 * page after it through loadReplies. New replies are written in CommentSubmitActivity, which
 * openReplyEditor starts; the result returns through onActivityResult and is inserted just under
 * the parent. Both exit paths, the back animation and the drag-to-close slide, return position and
 * comment_count only when replyAdded was set.
 */
package com.norvino.sopan.ui.home.news;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.anim.AnimUtil;
import com.ixrorel.basic.anim.AnimationListener;
import com.ixrorel.basic.anim.AnimatorListener;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.utils.DeviceUtil;
import com.norvino.sopan.R;
import com.norvino.sopan.adapter.UniversityCommentAdapter;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.CommentBean;
import com.norvino.sopan.widget.DragCloseFrameLayout;

import app.common.base.task.CommentReplyTask;

import java.util.Locale;

public class UniversityReplayCommentActivity extends IActivity {

    /**
     * Request code for CommentSubmitActivity; onActivityResult ignores results that carry any
     * other code.
     */
    public static final int REQUEST_REPLY = 1;

    public DragCloseFrameLayout dragLayout;
    public TextView replyCountView;
    public RecyclerView recyclerView;
    public UniversityCommentAdapter adapter;

    /**
     * Parent comment of the thread; its reply count is changed locally on add and delete, and is
     * replaced by the server total on each refresh.
     */
    public CommentBean comment;
    /**
     * Set after a reply is added or deleted; the exit callbacks use it to decide whether to set
     * RESULT_OK with the updated count.
     */
    public boolean replyAdded;
    /**
     * Row index from the launching intent, -1 if absent, sent back unchanged in the result.
     */
    public int position;
    /**
     * Number of the last page requested; loadReplies pre-increments it, so it becomes 1 on the
     * first request.
     */
    public int page;

    private void slideOutAndFinish() {
        View rootView = findViewById(R.id.layout_root);
        // Starts from the current translationX, where the drag left the panel, and moves to the
        // full screen width over 250 ms, so the panel carries on off screen instead of jumping.
        ObjectAnimator animator = AnimUtil.translationX(rootView, 250L, new float[]{rootView.getTranslationX(), DeviceUtil.getScreenSize(context).widthPixels});
        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Without setResult the caller gets the default canceled result, so a result is
                // sent only when the count really changed.
                if (replyAdded) {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("comment_count", comment.getReplayCount());
                    UniversityReplayCommentActivity.this.setResult(Activity.RESULT_OK, intent);
                }
                UniversityReplayCommentActivity.this.finish();
                UniversityReplayCommentActivity.this.overridePendingTransition(
                        R.anim.anim_alpha_in, R.anim.anim_alpha_out
                );
            }
        });
        animator.start();
    }

    private void updateReplayCountText() {
        // Counts of zero or below show as zero, so extra deletes can never display a negative
        // number.
        if (comment.getReplayCount() <= 0) {
            replyCountView.setText("0条回复");
        } else {
            replyCountView.setText(String.format(Locale.CHINA, "%d条回复", comment.getReplayCount()));
        }
    }

    private void animateBottomOutAndExit() {
        // Uses the same result logic as slideOutAndFinish but plays the bottom-out animation on
        // the content panel; this is the path for back presses and the back button.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_out);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (replyAdded) {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("comment_count", comment.getReplayCount());
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
                overridePendingTransition(
                        R.anim.anim_alpha_in, R.anim.anim_alpha_out
                );
            }
        });
        findViewById(R.id.layout_content).startAnimation(animation);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_university_replay_comment;
    }

    @Override
    public int getThemeMode() {
        return 0;
    }

    @Override
    public void onPrepareView() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply from the editor with data is handled; cancels and other requests
        // are dropped.
        if (requestCode != REQUEST_REPLY || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        CommentBean bean = data.getParcelableExtra("content");
        if (bean != null) {
            // Index 1 puts the new reply directly under the parent at 0. Rows from 2 on are
            // rebound: with the parent and 3 replies the size becomes 5, so rows 2 to 4 (count 3)
            // refresh.
            adapter.notifyItemInserted(1);
            adapter.add(1, bean);
            adapter.notifyItemRangeChanged(2, adapter.size() - 2);
            // The count is raised locally instead of refetched, and row 0 is rebound so the parent
            // shows it.
            comment.setReplayCount(comment.getReplayCount() + 1);
            adapter.notifyItemChanged(0);
            updateReplayCountText();
            replyAdded = true;
        }
    }

    @Override
    public void onBackPressed() {
        animateBottomOutAndExit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back1) {
            onBackPressed();
        } else if (id == R.id.btn_comment) {
            openReplyEditor(-1, comment);
        }
    }

    @Override
    public void onFindView() {
        // The content panel slides in from the bottom as soon as the views are found.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_in);
        findViewById(R.id.layout_content).startAnimation(animation);

        dragLayout = findViewById(R.id.layout_drag_close);
        replyCountView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.list_view);
    }

    @Override
    public boolean onInitData() {
        position = getIntent().getIntExtra("position", -1);
        comment = getIntent().getParcelableExtra("comment_bean");
        adapter = new UniversityCommentAdapter(false);
        // Reports whether a parent comment arrived; onInitView, loadReplies and openReplyEditor
        // all dereference comment without a null check.
        return comment != null;
    }

    @Override
    public void onInitView() {
        adapter.setHostUserId(comment.getUserId());
        // Added first so the parent takes position 0 before any reply arrives.
        adapter.add(comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        updateReplayCountText();

        // With reply_now the editor opens at once, replying to the parent (position -1).
        if (getIntent().getBooleanExtra("reply_now", false)) {
            openReplyEditor(-1, comment);
        }

        dragLayout.setDragView(findViewById(R.id.layout_root));
        // Alpha 179 equals onDragProgress at progress 1, so the dim starts at its full level.
        dragLayout.setBackgroundColor(Color.argb(179, 51, 64, 84));
    }

    @Override
    public void onRequestData() {
        loadReplies(true);
    }

    @Override
    public void onSetListener() {
        // Reaching the end of the list asks for the next page without a reset.
        adapter.setLoadingListener(() -> loadReplies(false));
        adapter.setOnCommentActionListener(recyclerView, new UniversityCommentAdapter.OnCommentActionListener() {
            @Override
            public void onReplyClick(int position) {
                openReplyEditor(position, adapter.getItem(position));
            }

            @Override
            public void onDeleted(int position) {
                // Deleting also sets replyAdded, so the caller receives the lowered count on exit.
                adapter.remove(position);
                adapter.notifyItemRemoved(position);
                comment.setReplayCount(comment.getReplayCount() - 1);
                updateReplayCountText();
                replyAdded = true;
            }

            @Override
            public void onCommentClick(String uid) {
            }

            @Override
            public void onItemClick(int position) {
            }
        });

        dragLayout.setOnEventListener(new DragCloseFrameLayout.OnEventListener() {
            @Override
            public void onDragProgress(float progress) {
                // Dim strength follows drag progress: 1 gives 179, 0.5 gives (int)89.5 = 89.
                dragLayout.setBackgroundColor(Color.argb((int) (progress * 179), 51, 64, 84));
            }

            @Override
            public void onClose() {
                slideOutAndFinish();
            }

            @Override
            public void onRestore() {
            }
        });
    }

    private void loadReplies(boolean isReset) {
        if (isReset) {
            page = 0;
        }
        CommentReplyTask request = new CommentReplyTask();
        request.addParams("businessId", "60006");
        request.setCommentTarget(comment.getContentId(), comment.getCommentId());
        // Pre-increment: a reset gives page 1, and each later call asks for 2, 3 and so on.
        request.addParams("page", String.valueOf(++page));
        // The call is tracked by requestBinder; isReset goes to SimpleResponse, and onSuccess
        // reads it back through isRefresh().
        requestBinder.add(HttpTool.start(request, new SimpleResponse<ResponseDataBean<CommentBean>>(isReset) {
            @Override
            public void onSuccess(ResponseDataBean<CommentBean> data) {
                // A refresh drops old rows and adds the parent again, so it stays at position 0
                // and the first page follows it.
                if (isRefresh() && adapter.size() > 0) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    adapter.add(comment);
                }
                // New rows go after the current ones: with the parent and 10 replies (size 11), a
                // page of 10 is inserted at 11 with count 10.
                int positionStart = adapter.size();
                int itemCount = data.getList().size();
                adapter.addAll(data.getList());
                adapter.notifyItemRangeInserted(positionStart, itemCount);
                adapter.setCanLoading(data.haveMore());
                // The end-of-list marker is shown only once there are more than 7 rows, parent
                // included.
                if (!data.haveMore() && adapter.size() > 7) {
                    adapter.setCanShowNone(true);
                }
                // The server total overrides the local count only on a refresh, since later pages
                // bring the same total.
                if (isRefresh()) {
                    comment.setReplayCount(data.getTotal());
                    updateReplayCountText();
                }
            }

            @Override
            public void onFailure(int reason, String message) {
                if (adapter.size() > 7) {
                    adapter.setCanShowNone(true);
                }
                adapter.setCanLoading(false, true);
            }
        }));
    }

    /**
     * Position -1 means a reply to the parent; item is the comment being answered. contact_id and
     * reply_parent_Id always come from the parent, so every reply joins this thread.
     */
    private void openReplyEditor(int position, CommentBean item) {
        Intent intent = new Intent(context, CommentSubmitActivity.class);
        intent.putExtra("businessId", "60006");
        intent.putExtra("contact_id", comment.getContentId());
        intent.putExtra("reply_parent_Id", comment.getCommentId());
        intent.putExtra("contact_uid", item.getUserId());
        intent.putExtra("position", position);
        intent.putExtra("reply", item);
        startActivityForResult(intent, REQUEST_REPLY, ActivityOptions.makeCustomAnimation(
                context, R.anim.anim_alpha_in, R.anim.anim_alpha_out
        ).toBundle());
    }
}
