/*
 * A feed card for one group post: the constructor inflates the layout and wires the clicks that do
 * not depend on the post, and setData binds a GroupNewsBean and its per-item handlers. Every click
 * handler except the follow button checks the single shared lastClickTime, so one accepted click
 * blocks all of them for a second. Clicks go out through OnEventListener. Deleting the post goes
 * through a confirmation sheet, deleteComment and MomentDeleteResponse, and its request is tracked
 * in httpTaskHolder so it is cleared on detach. Follow and unfollow capture the bound bean, and
 * they redraw the button only if the widget still shows that bean when the reply arrives.
 */
package com.norvino.sopan.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.utils.TimeUtils;
import com.ixrorel.basic.view.UIToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.R;
import com.norvino.sopan.adapter.GroupNewsAdapter;
import com.norvino.sopan.bean.CommentBean;
import com.norvino.sopan.bean.FollowEventBean;
import com.norvino.sopan.bean.GroupNewsBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.Button;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.base.view.dialog.UIAlertController;

import app.util.AnalyticsHelper;
import app.task.DeleteCommentTask;
import app.task.DeleteMomentTask;
import app.task.FollowTask;
import app.task.UnfollowTask;
import lib.app.base.dialog.LoadingDialog;
import app.common.StringUtils;
import app.common.base.widget.sheet.ActionSheetItem;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GroupNewsItemWidget extends FrameLayout {

    /**
     * The post currently bound by setData; it is null until the first bind, which is why follow
     * and unfollow return early on null.
     */
    public GroupNewsBean newsBean;
    public Context context;

    public SimpleDraweeView avatarView;

    public Button goCircleButton;
    public TextView contentText;
    public TextView nameText;
    public ImageView sexIcon;
    public SubmitButton followButton;
    public TextView timeText;
    public TextView deleteText;
    public TextView essenceText;

    /**
     * One timestamp shared by every debounced handler. For example, after a card click at 5000 ms,
     * a delete tap at 5600 ms is ignored (600 < 1000), but one at 6000 ms is accepted (1000 is not
     * < 1000).
     */
    public long lastClickTime;// 上一次点击时间
    public int type;

    public boolean canShowEssence;

    // 参数
    public String hobbyId;

    /**
     * Holds the post-delete and comment-delete requests so onDetachedFromWindow can clear them.
     * Follow and unfollow requests are not added here.
     */
    public CompositeDisposable httpTaskHolder = new CompositeDisposable();

    public GroupNewsItemWidget(@NonNull Context context) {
        this(context, null);
    }

    public GroupNewsItemWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupNewsItemWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        setBackgroundResource(R.drawable.bg_shadow_r12_white);
        LayoutInflater.from(context).inflate(R.layout.item_group_news, this);

        avatarView = findViewById(R.id.iv_avatar);
        sexIcon = findViewById(R.id.iv_sex);
        followButton = findViewById(R.id.btn_follow);
        essenceText = findViewById(R.id.tv_essence);
        nameText = findViewById(R.id.tv_name);
        deleteText = findViewById(R.id.tv_delete);
        timeText = findViewById(R.id.tv_description);
        // The content TextView id comes from the base module's R class, not this app's.
        contentText = findViewById(com.zendemex.base.R.id.tv_content);


        setOnClickListener(v -> {
            long now = System.currentTimeMillis();

            if (now - lastClickTime < 1000)
                return;

            lastClickTime = now;

            if (onEventListener != null) {
                onEventListener.onWidgetClick(GroupNewsItemWidget.this);
            }

        });

        deleteText.setOnClickListener(v -> {
            long now = System.currentTimeMillis();

            if (now - lastClickTime < 1000)
                return;

            lastClickTime = now;

            UIAlertController.Builder builder = new UIAlertController.Builder(context);
            // A one-item sheet whose index 0 is the delete action. The cancel item is set
            // separately, so index 0 is the only position that triggers deleteComment.
            builder.setItems(new ActionSheetItem[]{
                    new ActionSheetItem("删除", false, 17.0F, Color.RED),
            });
            builder.setCancelItem(new ActionSheetItem("取消", false, 17.0F, 0));

            builder.setOnItemClickListener((di, pos) -> {
                if (pos == 0) {
                    deleteComment();
                }
            });

            UIAlertController uiAlertController = builder.build();
            uiAlertController.show();
        });

        // One shared handler for the three comment buttons below. It always reports TYPE_NORMAL
        // with no comment, and all three buttons take part in the same debounce.
        OnClickListener listener = v -> {
            long now = System.currentTimeMillis();

            if (now - lastClickTime < 1000)
                return;

            lastClickTime = now;

            if (onEventListener != null) {
                onEventListener.onCommentClick(GroupNewsAdapter.TYPE_NORMAL, null);
            }
        };

        goCircleButton = findViewById(R.id.btn_go_circle);
        findViewById(R.id.btn_go_comment).setOnClickListener(listener);
        findViewById(R.id.btn_comment).setOnClickListener(listener);
        findViewById(R.id.btn_comment_detail).setOnClickListener(listener);
    }

    public void setHobbyId(String hobbyId, boolean showCircle) {
        this.hobbyId = hobbyId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCanShowEssence(boolean canShowEssence) {
        this.canShowEssence = canShowEssence;
    }

    /**
     * Binds news into the reused views. Each branch that shows a view also sets the hidden case
     * explicitly, so values left over from an earlier post do not remain. The exception is
     * essenceText, which is untouched when canShowEssence is false. The position is captured into
     * the circle button's handler and reported back through onItemClick.
     */
    public void setData(
            GroupNewsBean news,
            int position,
            @NonNull List<Object> payloads
    ) {
        newsBean = news;

        OnClickListener circleClickListener = v -> {
            long now = System.currentTimeMillis();

            if (now - lastClickTime < 1000)
                return;

            lastClickTime = now;
            if (onEventListener != null) {
                onEventListener.onItemClick(position);
            }
        };

        goCircleButton.setOnClickListener(circleClickListener);
        // Top posts are labelled the same way as essence posts.
        if (canShowEssence) {
            if (news.isTop() || news.isEssence()) {
                essenceText.setText("精华");
                essenceText.setVisibility(VISIBLE);
            } else {
                essenceText.setVisibility(GONE);
            }
        }

        // Anonymous posts hide identity and follow controls and use the local default avatar. The
        // avatar click listener is only set in the non-anonymous branch.
        if (news.getAnonymous() == 1) {
            nameText.setText("匿名");
            sexIcon.setVisibility(GONE);
            followButton.setVisibility(GONE);

            avatarView.setImageResource(R.drawable.iv_default_avatar1);
        } else {
            followButton.setVisibility(VISIBLE);

            nameText.setText(news.getNickName());

            switch (news.getSex()) {
                case 1:
                    sexIcon.setVisibility(VISIBLE);
                    break;
                case 2:
                    sexIcon.setVisibility(VISIBLE);
                    break;
                default:
                    sexIcon.setVisibility(GONE);
                    break;
            }

            // With no small avatar URL, the previous image is not replaced, so a reused card can
            // keep an earlier avatar.
            if (news.getAvatar() != null && news.getAvatar().getS() != null) {
                avatarView.setImageURI(news.getAvatar().getS());
            }

            avatarView.setOnClickListener(v -> {
                long now = System.currentTimeMillis();
                if (now - lastClickTime < 1000) return;
                lastClickTime = now;
            });
        }

        // 如果是自己, 则不显示关注
        if (StringUtils.isEqual(news.getDisplayId(), CurrentData.user().getMemberBean() == null ? null : CurrentData.user().getMemberBean().displayId)) {
            // This check runs after the anonymous branch, so it overrides the VISIBLE set there
            // when the post belongs to the current user. updateFollowButton below changes only
            // text, state and listener, never visibility.
            followButton.setVisibility(View.GONE);
        }

        updateFollowButton();

        String time = TimeUtils.dateAgo(news.getCreateTime());
        // The time is formatted as plain "%s" with the CHINA locale, so the text equals the result
        // of TimeUtils.dateAgo.
        timeText.setText(String.format(Locale.CHINA, "%s", time));

        // 删除按钮
        deleteText.setVisibility(
                StringUtils.isEqual(CurrentData.getInstance().getUserId(), news.getUid()) ?
                        View.VISIBLE :
                        View.INVISIBLE
        );

        // Empty or null content collapses the text view entirely.
        if (TextUtils.isEmpty(news.getContent())) {
            contentText.setVisibility(GONE);
        } else {
            contentText.setVisibility(VISIBLE);
            contentText.setText(news.getContent());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // clear() disposes the pending delete requests but leaves the holder usable, so a view
        // reattached and rebound can add new requests.
        httpTaskHolder.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Deletes the whole post, not one comment. The delete text is made unclickable until
     * MomentDeleteResponse.onWillComplete re-enables it, which blocks duplicate requests while the
     * loading dialog is up. groupId is sent only when a hobbyId has been set.
     */
    private void deleteComment() {
        deleteText.setClickable(false);

        Dialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();

        InternalTask<Boolean> task = new DeleteMomentTask(true);
        task.addParams("momentId", newsBean.getId());

        if (!TextUtils.isEmpty(hobbyId)) {
            task.addParams("groupId", hobbyId);
        }

        httpTaskHolder.add(HttpTool.start(task, new MomentDeleteResponse(loadingDialog)));
    }


    // 删除动态响应
    public class MomentDeleteResponse implements Response<Boolean> {
        public Dialog dialog;

        public MomentDeleteResponse(Dialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Only notifies the listener; removing the card from the list is left to whoever handles
         * onDelete.
         */
        @Override
        public void onSuccess(Boolean data) {
            if (onEventListener != null) {
                onEventListener.onDelete();
            }
        }

        @Override
        public void onFailure(int code, String error) {
            UIToast.show(getContext(), error);
        }

        /**
         * Restores the delete text and closes the dialog that deleteComment opened; this is where
         * both are undone.
         */
        @Override
        public void onWillComplete(int code) {
            deleteText.setClickable(true);
            dialog.dismiss();
        }
    }

    /**
     * Handles the choice in a comment-delete dialog. Only which == 0 starts a request. It uses the
     * bound post's id and this comment's id, and passes position on to CommentDeleteResponse.
     */
    public class CommentDeleteClickListener implements DialogInterface.OnClickListener {
        public int position;
        public CommentBean comment;

        public CommentDeleteClickListener(int position, CommentBean comment) {
            this.position = position;
            this.comment = comment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    Dialog dialogLoading = new LoadingDialog(getContext());
                    dialogLoading.show();

                    DeleteCommentTask task = new DeleteCommentTask();
                    task.addParams("businessId", "60005");
                    task.setIds(newsBean.getId(), comment.getCommentId());
                    httpTaskHolder.add(HttpTool.start(task, new CommentDeleteResponse(dialogLoading, position)));
                    break;
            }
        }
    }

    // 删除评论响应
    public class CommentDeleteResponse implements Response<CommentBean> {
        public Dialog dialog;
        public int position;

        public CommentDeleteResponse(Dialog dialog, int position) {
            this.dialog = dialog;
            this.position = position;
        }

        /**
         * Updates the bean only; no view is redrawn here. The list entry is removed only when the
         * list exists and the position is below the comment count. The count is decremented in
         * every case: with a count of 3 and position 2, entry 2 is removed and the count becomes
         * 2.
         */
        @Override
        public void onSuccess(CommentBean data) {
            if (newsBean.getComments() != null && position < newsBean.getCommentCount()) {
                newsBean.getComments().remove(position);
            }

            newsBean.setCommentCount(newsBean.getCommentCount() - 1);
        }

        @Override
        public void onFailure(int code, String error) {
            UIToast.show(getContext(), error);
        }

        @Override
        public void onWillComplete(int code) {
            dialog.dismiss();
        }
    }

    /**
     * Values 1 and 3 of hasFlow both count as followed: the button is selected and a click calls
     * unfollow. Any other value shows the follow label and a click calls follow. This method also
     * reinstalls the click listener, so each refresh rebinds it to the current newsBean.
     */
    private void updateFollowButton() {
        followButton.setSelected(newsBean.getHasFlow() == 1 || newsBean.getHasFlow() == 3);

        switch (newsBean.getHasFlow()) {
            case 1:
                followButton.setText("已关注");
                break;
            case 3:
                followButton.setText("相互关注");
                break;
            default:
                followButton.setText("关注");
                break;
        }

        followButton.setOnClickListener(
                v -> {
                    if (newsBean.getHasFlow() == 1 || newsBean.getHasFlow() == 3) {
                        unfollow();
                    } else {
                        follow();
                    }
                }
        );
    }

    /**
     * The analytics event is sent before the request, and only when a nickname exists. The request
     * uses displayId, falling back to uid when displayId is empty.
     */
    public void unfollow() {
        if (newsBean == null) return;

        if (StringUtils.isNotEmpty(newsBean.getNickName())) {
            Map<String, Object> params = new HashMap<>();
            params.put("business_id", newsBean.getUid());
            params.put("business_name", newsBean.getNickName());
            params.put("cate_type", "圈子");
            params.put("follow_operation", "取消关注");

            AnalyticsHelper.INSTANCE.reportEventMap("Follow", params);
        }

        followButton.startLoading();

        InternalTask<Integer> task = new UnfollowTask();
        // Captured so the reply updates the bean it was started for, even if the widget has been
        // rebound to another post meanwhile.
        final GroupNewsBean bean = newsBean;
        task.addParams("displayFollowId", StringUtils.isNotEmpty(newsBean.getDisplayId()) ? newsBean.getDisplayId() : newsBean.getUid());
        HttpTool.start(task, new Response<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                // The server's returned hasFlow value is stored as is, and the same value is
                // broadcast in FollowEventBean.
                bean.setHasFlow(data);
                if (GroupNewsItemWidget.getNewsBean(GroupNewsItemWidget.this) == bean) {
                    GroupNewsItemWidget.refreshFollowState(GroupNewsItemWidget.this);
                }
                EventBus.getDefault().post(new FollowEventBean(bean.getUid(), data));
            }

            @Override
            public void onWillComplete(int code) {
                GroupNewsItemWidget.getFollowButton(GroupNewsItemWidget.this).stopLoading();
            }
        });
    }

    /**
     * Same flow as unfollow, except the button is marked selected before the request so it looks
     * followed at once. onFailure undoes that only when the widget still shows the same bean.
     */
    public void follow() {
        if (newsBean == null) return;
        if (StringUtils.isNotEmpty(newsBean.getNickName())) {
            Map<String, Object> params = new HashMap<>();
            params.put("business_id", newsBean.getUid());
            params.put("business_name", newsBean.getNickName());
            params.put("cate_type", "圈子");
            params.put("follow_operation", "关注");

            AnalyticsHelper.INSTANCE.reportEventMap("Follow", params);
        }

        followButton.setSelected(true);
        followButton.startLoading();

        InternalTask<Integer> task = new FollowTask();
        final GroupNewsBean bean = newsBean;
        task.addParams("displayFollowId", StringUtils.isNotEmpty(newsBean.getDisplayId()) ? newsBean.getDisplayId() : newsBean.getUid());
        HttpTool.start(task, new Response<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                bean.setHasFlow(data);
                if (GroupNewsItemWidget.getNewsBean(GroupNewsItemWidget.this) == bean) {
                    GroupNewsItemWidget.refreshFollowState(GroupNewsItemWidget.this);
                }
                EventBus.getDefault().post(new FollowEventBean(bean.getUid(), data));
            }

            @Override
            public void onFailure(int code, String error) {
                if (GroupNewsItemWidget.getNewsBean(GroupNewsItemWidget.this) == bean) {
                    GroupNewsItemWidget.getFollowButton(GroupNewsItemWidget.this).setSelected(false);
                }
                UIToast.show(getContext(), error);
            }

            @Override
            public void onWillComplete(int code) {
                GroupNewsItemWidget.getFollowButton(GroupNewsItemWidget.this).stopLoading();
            }
        });
    }

    /**
     * Static entry used by the anonymous response classes above to redraw the follow button.
     */
    static public void refreshFollowState(GroupNewsItemWidget newsItemWidget) {
        newsItemWidget.updateFollowButton();
    }

    // 事件监听
    public OnEventListener onEventListener;

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    /**
     * Callbacks this widget raises: onItemClick from the circle button with the bound position,
     * onWidgetClick from the card itself, onCommentClick from the comment buttons, and onDelete
     * after a post is deleted.
     */
    public interface OnEventListener {
        public void onItemClick(int position);

        public void onWidgetClick(GroupNewsItemWidget itemWidget);

        public void onCommentClick(int position, @Nullable CommentBean comment);

        public void onDelete();
    }

    // 静态方法
    public static SubmitButton getFollowButton(GroupNewsItemWidget widget) {
        return widget.followButton;
    }

    public static GroupNewsBean getNewsBean(GroupNewsItemWidget widget) {
        return widget.newsBean;
    }

    public static TextView getDeleteText(GroupNewsItemWidget widget) {
        return widget.deleteText;
    }

    public static CompositeDisposable getHttpTaskHolder(GroupNewsItemWidget widget) {
        return widget.httpTaskHolder;
    }

    public static int getType(GroupNewsItemWidget widget) {
        return widget.type;
    }

    public static OnEventListener getEventListener(GroupNewsItemWidget widget) {
        return widget.onEventListener;
    }
}
