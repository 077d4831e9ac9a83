/*
 * Base layout for a group news item's interaction bar. It holds the bound GroupNewsBean, shows its
 * like and comment counts, and turns taps into share lookups and like or unlike requests. A
 * subclass must create and assign the view fields, at least likeView, before it calls
 * setButtonClick. That call wires the share view, the like toggle and an empty click handler on
 * the bar itself. setData then fills the labels for one item. Like changes are applied to the view
 * and bean at once, sent through HttpTool and rolled back on failure. Every request is added to
 * requestManager, which is cleared when the view detaches.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.view.UIToast;
import com.norvino.sopan.MyApplication;
import com.norvino.sopan.adapter.GroupNewsAdapter;
import com.norvino.sopan.bean.AuthorBean;
import com.norvino.sopan.bean.GroupNewsBean;
import com.norvino.sopan.task.LikeTask;
import com.norvino.sopan.task.ShareInfoTask;
import com.norvino.sopan.task.UnlikeTask;
import com.norvino.sopan.video.media.SinglePlayer;
import com.zendemex.base.BaseActivity;
import com.zendemex.base.bean.ShareDefaultBean;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.Button;

import app.task.GroupShareTask;
import app.util.AnalyticsHelper;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class GroupNewsInteractionBaseWidget extends ConstraintLayout {

    /**
     * Holds the disposable of each request this widget starts; clearing it on detach cancels
     * callbacks that would otherwise touch views and the bean after the widget leaves the window.
     */
    public CompositeDisposable requestManager = new CompositeDisposable();

    public int newsType;
    public GroupNewsBean groupNews;
    public TextView likeView;
    public TextView commentView;
    public Button groupNameView;
    public TextView groupCommentView;
    /**
     * Group id set through setHobbyId; it is the share target when the item has no id, and when
     * non-null it is attached to like requests as ext data.
     */
    public String hobbyId;
    public boolean hobbyFlag;

    public abstract void setPlayer(SinglePlayer player);

    public GroupNewsInteractionBaseWidget(Context context) {
        this(context, null);
    }

    public GroupNewsInteractionBaseWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupNewsInteractionBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fetches share data for the item's own moment, keyed by its id and group id; a null body is
     * routed to onFailure so the user gets the same toast as for a server error.
     */
    private void requestShareInfo() {
        InternalTask task = new ShareInfoTask();
        task.addParams("momentId", groupNews.getId());
        task.addParams("groupId", groupNews.getGroupId());
        requestManager.add(HttpTool.start(task, new Response<ShareDefaultBean>() {
            @Override
            public void onSuccess(ShareDefaultBean data) {
                if (data == null) {
                    onFailure(404, "获取分享信息失败");
                } else {
                    share(data, "", false);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                UIToast.show(getContext(), error);
            }
        }));
    }

    /**
     * Used when the item has no id: it asks for share data of the group in hobbyId and passes
     * hobbyId and hobbyFlag on to share.
     */
    private void requestGroupShare() {
        InternalTask task = new GroupShareTask(false);
        task.addParams("groupId", hobbyId);
        requestManager.add(HttpTool.start(task, new Response<ShareDefaultBean>() {
            @Override
            public void onSuccess(ShareDefaultBean data) {
                if (data == null) {
                    onFailure(404, "获取分享信息失败");
                } else {
                    share(data, hobbyId, hobbyFlag);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                UIToast.show(getContext(), error);
            }
        }));
    }

    private void share(ShareDefaultBean shareBean, String hobbyId, boolean isExperience) {
        UIToast.show(MyApplication.getInstance(), "暂不能分享");
    }

    /**
     * 取消点赞
     */
    private void removeLike() {
        // The analytics event is reported before the request, so it is sent even if the request
        // later fails.
        Map<String, Object> map = new HashMap();
        map.put("business_id", groupNews.getContentId());
        map.put("business_name", groupNews.getContent());
        map.put("cate_type", "圈子");
        map.put("fabulous_operation", "取消点赞");
        AnalyticsHelper.INSTANCE.reportEventMap("Fabulous", map);
        // Unlike is optimistic: the selected state and bean flag are cleared at once, and the view
        // is locked so a second tap cannot send a duplicate request; onFailure restores the liked
        // state.
        likeView.setSelected(false);
        likeView.setClickable(false);
        groupNews.setLike(false);
        UnlikeTask request = new UnlikeTask("70005");
        request.addParams("contentId", groupNews.getId());
        requestManager.add(HttpTool.start(request, new Response<String>() {
            @Override
            public void onSuccess(String data) {
                // The count only drops while positive, so it never goes below zero; for example 1
                // becomes 0 and the fixed zero-count label replaces the number, while a stale 0
                // stays 0.
                if (groupNews.getLikeCount() > 0) {
                    groupNews.setLikeCount(groupNews.getLikeCount() - 1);
                }
                if (groupNews.getLikeCount() <= 0) {
                    likeView.setText("抱抱");
                } else {
                    likeView.setText(String.valueOf(groupNews.getLikeCount()));
                }
                if (groupNews.getLikes() == null) {
                    groupNews.setLikes(new ArrayList<>());
                }
                // Removes only the first entry whose display id equals the current user id, so a
                // duplicate entry for the same user would remain; an empty or newly created list
                // skips the loop.
                Iterator<AuthorBean> iterator = groupNews.getLikes().iterator();
                String userId = CurrentData.getInstance().getUserId();
                while (iterator.hasNext()) {
                    if (iterator.next().getDisplayId().equals(userId)) {
                        iterator.remove();
                        break;
                    }
                }
            }

            @Override
            public void onFailure(int code, String error) {
                likeView.setSelected(true);
                groupNews.setLike(true);
                UIToast.show(getContext(), error);
            }

            // Re-enables the like view that was locked before the request started.
            @Override
            public void onWillComplete(int what) {
                likeView.setClickable(true);
            }
        }));
    }

    public void addLike() {
        // A call while already liked does nothing, which also covers direct calls that bypass the
        // click toggle.
        if (groupNews.isLike()) return;
        Map<String, Object> map = new HashMap();
        map.put("business_id", groupNews.getContentId());
        map.put("business_name", groupNews.getContent());
        map.put("cate_type", "圈子");
        map.put("fabulous_operation", "点赞");
        AnalyticsHelper.INSTANCE.reportEventMap("Fabulous", map);
        likeView.setSelected(true);
        likeView.setClickable(false);
        groupNews.setLike(true);
        LikeTask request = new LikeTask("70005");
        request.addParams("contentId", groupNews.getId());
        request.addParams("targetUid", groupNews.getUid());
        // With a group id set, the request carries an ext JSON string holding the source and that
        // id, for example {"source":"group","groupId":"g1"}.
        if (hobbyId != null) {
            Map<String, Object> ext = new HashMap<>();
            ext.put("source", "group");
            ext.put("groupId", hobbyId);
            request.addParams("ext", GsonUtil.createGson().toJson(ext));
        }
        requestManager.add(HttpTool.start(request, new Response<String>() {
            @Override
            public void onSuccess(String data) {
                // The count rises only after the server accepts, so 4 becomes 5 and is shown as a
                // number; the current member is then appended to the like list as an AuthorBean.
                groupNews.setLikeCount(groupNews.getLikeCount() + 1);
                likeView.setText(String.valueOf(groupNews.getLikeCount()));
                MemberBean userBean = CurrentData.user().getMemberBean();
                AuthorBean authorBean = new AuthorBean();
                authorBean.setDisplayId(userBean.getId());
                authorBean.setNickName(userBean.getNickName());
                if (groupNews.getLikes() == null) {
                    groupNews.setLikes(new ArrayList<>());
                }
                ((List) groupNews.getLikes()).add(authorBean);
            }

            @Override
            public void onFailure(int code, String error) {
                likeView.setSelected(false);
                groupNews.setLike(false);
                UIToast.show(getContext(), error);
            }

            @Override
            public void onWillComplete(int what) {
                likeView.setClickable(true);
            }
        }));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // clear disposes each pending request but keeps the container usable after a reattach; a
        // cancelled request may never reach onWillComplete, so the like view is re-enabled here by
        // hand.
        requestManager.clear();
        likeView.setClickable(true);
        super.onDetachedFromWindow();
    }

    /**
     * Must run after likeView is assigned, because it installs the like toggle on it; the share
     * view requests a moment share when the item has an id and a group share otherwise.
     */
    public void setButtonClick(View view1){
        view1.setOnClickListener((v) -> {
            if (groupNews == null) return;
            if (!TextUtils.isEmpty(groupNews.getId())) {
                requestShareInfo();
            } else {
                requestGroupShare();
            }
        });
        // swallow clicks on the widget itself
        setOnClickListener(v -> {});
        // Taps do nothing before setData or when the login check fails; otherwise the bean's
        // current like flag chooses between unlike and like.
        likeView.setOnClickListener(v -> {
            if (groupNews == null) return;
            if (!BaseActivity.checkLoginFor(getContext(), 0)) {
                return;
            }
            if (groupNews.isLike()) {
                removeLike();
            } else {
                addLike();
            }
        });
    }
    /**
     * Rebinds the widget to a new item and leaves in-flight requests alone; a like count of zero
     * or below shows a fixed label instead of a number.
     */
    public void setData(int newsType, GroupNewsBean groupNews) {
        this.groupNews = groupNews;
        this.newsType = newsType;
        likeView.setSelected(groupNews.isLike());
        if (this.groupNews.getLikeCount() <= 0) {
            likeView.setText("抱抱");
        } else {
            likeView.setText(String.valueOf(this.groupNews.getLikeCount()));
        }
        // TYPE_NORMAL needs groupNameView and groupCommentView to be assigned; any other type
        // writes the comment count to commentView.
        if (newsType == GroupNewsAdapter.TYPE_NORMAL) {
            groupNameView.setText(groupNews.getGroupName());
            if (this.groupNews.getCommentCount() <= 0) {
                groupCommentView.setText("评论");
            } else {
                groupCommentView.setText(String.valueOf(groupNews.getCommentCount()));
            }
        } else {
            if (this.groupNews.getCommentCount() <= 0) {
                commentView.setText("评论");
            } else {
                commentView.setText(String.valueOf(groupNews.getCommentCount()));
            }
        }
    }

    /**
     * Both fields are read at tap time, so new values apply to the next like or share.
     */
    public void setHobbyId(String hobbyId, boolean hobbyFlag) {
        this.hobbyId = hobbyId;
        this.hobbyFlag = hobbyFlag;
    }
}
