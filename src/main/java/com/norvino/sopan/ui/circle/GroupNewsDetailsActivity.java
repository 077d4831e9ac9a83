/*
 * Shows one group moment: onRequestData fetches its details by the momentId from the launching
 * intent, then hosts a GroupNewsBaseFragment that renders it and calls back through
 * NewsDetailCallback. The loaded bean is kept in news and groupId, and finish hands it back to the
 * caller together with the list position. Commenting goes through CommentSubmitActivity and comes
 * back in onActivityResult, which updates news and the fragment. Deleting goes through an action
 * sheet and a delete task, and ends the page with a deletion result instead.
 */
package com.norvino.sopan.ui.circle;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.system.AppStatusHandle;
import com.ixrorel.basic.view.UIToast;
import com.google.gson.reflect.TypeToken;
import com.norvino.sopan.R;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.CommentBean;
import com.norvino.sopan.bean.GroupNewsBean;
import com.norvino.sopan.ui.home.news.CommentSubmitActivity;
import com.zendemex.base.BaseActivity;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.base.view.dialog.UIAlertController;

import g.r.a.playback.NewsDetailCallback;
import app.task.DeleteMomentTask;
import app.common.base.widget.sheet.ActionSheetItem;
import com.zendemex.base.task.CmsAlbumTask;

import java.util.ArrayList;

public class GroupNewsDetailsActivity extends IActivity implements NewsDetailCallback {

    /**
     * Request code for the comment screen; onActivityResult only handles results that carry it.
     */
    public static final int REQUEST_COMMENT = 0x01;
    public SubmitButton submitButton;
    /**
     * Index of the moment in the caller's list, -1 when the intent has none; it is echoed back in
     * each result so the caller can find its row.
     */
    public int position;
    public GroupNewsBean news;
    public String momentId;
    public GroupNewsBaseFragment fragment;
    /**
     * Nonzero means a comment screen opens as soon as the details are loaded, if the user is
     * logged in.
     */
    public int showCommentDialog;
    /**
     * Copied from the loaded bean; replyComment refuses to open the comment screen while it is
     * false.
     */
    public boolean joined = false;
    public String groupId;

    @Override
    public int getContentView() {
        return R.layout.activity_group_news_details;
    }

    @Override
    public int getPageMode() {
        return 0;
    }

    @Override
    public void onPageLoaded() {

    }

    @Override
    public void onFindView() {
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public boolean onInitData() {
        this.position = getIntent().getIntExtra("position", -1);
        this.momentId = getIntent().getStringExtra("momentId");
        this.showCommentDialog = (int) getExtra("showCommentDialog",0);
        return true;
    }

    @Override
    public void onInitView() {

    }

    @Override
    public void onRequestData() {
        loadDetails();
    }

    private void loadDetails() {
        // The response is parsed as ResponseBean<GroupNewsBean> through the anonymous TypeToken,
        // which keeps the generic type that erasure would otherwise drop.
        InternalTask<GroupNewsBean> task = new CmsAlbumTask<>("/group/moment/getGroupMomentDetails",
                new TypeToken<ResponseBean<GroupNewsBean>>() {
                }.getType());
        task.addParams("momentId",this.momentId);
        disposables.add(HttpTool.start(task, new Response<GroupNewsBean>() {
            // A failed load is ignored: no fragment is built and nothing on the page changes.
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onSuccess(GroupNewsBean bean) {
                if(bean != null){
                    GroupNewsDetailsActivity.this.news = bean;
                    GroupNewsDetailsActivity.this.groupId = bean.getGroupId();
                    // only the author may delete the moment
                    if (BaseActivity.checkLoginFor(GroupNewsDetailsActivity.this, -1)) {
                        // For example, a logged-in viewer whose user id differs from bean.getUid()
                        // gets an invisible button, so only the author can reach the delete sheet.
                        submitButton.setVisibility(CurrentData.getInstance().getUserId().equals(bean.getUid()) ? View.VISIBLE : View.INVISIBLE);
                    }else{
                        submitButton.setVisibility(View.INVISIBLE);
                    }
                    // replace swaps out any fragment already in layout_container, so a repeated
                    // load does not stack fragments.
                    fragment = buildFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position",position);
                    bundle.putParcelable("news",bean);
                    bundle.putString("groupId",groupId);
                    fragment.setArguments(bundle);
                    // commitNow runs the transaction immediately instead of queueing it, so the
                    // fragment is attached before replyComment may open the comment screen below.
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, fragment).commitNow();
                    joined = bean.isIjoined();
                    // joined has to be set before this call, because replyComment checks it.
                    if (showCommentDialog != 0 && isLoggedIn()){
                        replyComment(0,null);
                    }
                }
            }
        }));
    }

    private GroupNewsBaseFragment buildFragment(){
        return new GroupNewsBaseFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_submit:
                // checkLogin(0) gates the sheet; index 0 of the items array, the single red item,
                // deletes, and the cancel item does nothing.
                if (checkLogin(0)) {
                    UIAlertController.Builder items = new UIAlertController.Builder(legacyActivity);
                    items.setItems(
                            new ActionSheetItem[]{new ActionSheetItem("删除", false, 17, Color.RED)});
                    items.setCancelItem(
                            new ActionSheetItem("取消", false, 17, 0));
                    items.setOnItemClickListener((dialog, which) -> {
                        if (which == 0) {
                            deleteMoment();
                        }
                    });
                    items.build().show();
                }
                break;
            case R.id.layout_avatar:
                Intent intent1 = new Intent(this, AdultActivity.class);
                // Opens the profile of the moment's author, taken from the loaded details.
                intent1.putExtra("userId", this.news.getUid());
                startActivity(intent1);

                break;
            case R.id.btn_comment:
                replyComment(0,null);
                break;
        }
    }

    private void deleteMoment() {
        // The spinner started here is stopped in onWillComplete.
        submitButton.startLoading();
        InternalTask<Boolean> task = new DeleteMomentTask(AppStatusHandle.isVisible());
        task.addParams("momentId",this.momentId);
        // groupId is sent only when the loaded details supplied a non-empty one.
        if (!TextUtils.isEmpty(this.groupId)) {
            task.addParams("groupId", this.groupId);
        }
        disposables.add(HttpTool.start(task, new Response<Boolean>() {
            @Override
            public void onWillComplete(int code) {
                submitButton.stopLoading();
            }

            @Override
            public void onFailure(int code, String message) {
                UIToast.show(legacyActivity, message);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("haddel", 1);
                setResult(RESULT_OK, intent);
                // super.finish skips this class's finish override, which would call setResult
                // again with news and position and replace the result that carries haddel=1.
                GroupNewsDetailsActivity.super.finish();
            }
        }));
    }

    @Override
    public void finish() {
        // Each normal close reports RESULT_OK with the current news bean, so the caller can
        // refresh its row even when nothing changed.
        Intent intent = new Intent();
        intent.putExtra("news", news);
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        super.finish();
    }


    @Override
    public void setNews(GroupNewsBean news) {
        // Replaces the bean that finish hands back.
        this.news = news;
    }

    @Override
    public void replyComment(int position, CommentBean reply) {
        if(checkLogin(0)){
            if(joined) {
                Intent intent = new Intent(legacyActivity, CommentSubmitActivity.class);
                // The comment screen gets the moment id, the author uid, the comment position, the
                // reply target and, when known, the group id as hobby_id.
                intent.putExtra("businessId", "60005");
                intent.putExtra("contact_id", this.momentId);
                intent.putExtra("contact_uid", this.news.getUid());
                intent.putExtra("position", position);
                intent.putExtra("reply", reply);
                if (this.groupId != null)
                    intent.putExtra("hobby_id", groupId);
                startActivityForResult(intent, REQUEST_COMMENT, ActivityOptions.makeCustomAnimation(legacyActivity, R.anim.anim_alpha_in, R.anim.anim_alpha_out).toBundle());
            }else{
                UIToast.show(this,"加入圈子后才能评论");
            }

        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK && data != null) {
            // This local position shadows the field: it is the comment position returned by the
            // comment screen, and -1 when missing skips the update.
            int position = data.getIntExtra("position", -1);
            CommentBean comment = data.getParcelableExtra("content");
            if (position >= 0 && comment != null) {
                // The new comment is put first in news, creating the list if needed, and the count
                // rises by one, so finish returns the updated bean; the fragment is then told to
                // show it.
                if (news.getComments() == null) {
                    news.setComments(new ArrayList<>());
                }
                news.getComments().add(0, comment);
                news.setCommentCount(news.getCommentCount() + 1);
                if(fragment != null){
                    fragment.addComment(position, comment);
                }

            }
        }
    }
}
