/*
 * Shows a join dialog for the hobby group passed in the launching Intent, growing its container in
 * on open and shrinking it out before closing. onInitData reads the extras, and onInitView places
 * one of two fragments by type and animates the container in. The fragments call back through
 * submitInvite or submitApply, which send a request and, on success, return the stored position to
 * the caller as RESULT_OK. finish is overridden, so every close first plays the 250 ms
 * shrink-and-fade, including the close after a successful request.
 */
package com.norvino.sopan.ui.circle;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.view.View;

import com.ixrorel.basic.anim.AnimUtil;
import com.ixrorel.basic.anim.AnimatorListener;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.view.UIToast;
import com.norvino.sopan.R;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.HobbyBean;
import com.zendemex.base.view.SubmitButton;

import common.app.core.task.ApplyGroupTask;
import common.app.core.task.InviteGroupTask;
import common.app.core.playback.SubmitCallback;

public class JoinHobbyActivity extends IActivity implements SubmitCallback {


    /**
     * All four fields come only from the launching Intent in onInitData; position defaults to -1
     * and type to 0 when absent, and position is sent back unchanged in the result.
     */
    public HobbyBean hobby;
    public int type;
    public int position;
    public String childId;

    @Override
    public void finish() {
        // 先播放缩小淡出动画，结束后再真正关闭页面
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                AnimUtil.scale(findViewById(R.id.layout_container),250,new float[]{1f,0f}),
                AnimUtil.alpha(findViewById(R.id.layout_container),250,new float[]{1f,0f})
        );
        animatorSet.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls the superclass finish directly, because calling this.finish here would
                // start the closing animation again and never close.
                JoinHobbyActivity.super.finish();
                // Must follow the real finish so the default exit transition is replaced by a
                // fade.
                overridePendingTransition(R.anim.anim_empty,R.anim.anim_alpha_out);
            }
        });
        animatorSet.start();
    }

    @Override
    public boolean onInitData() {
        position = getIntent().getIntExtra("position",-1);
        hobby = getIntent().getParcelableExtra("hobby");
        childId = getIntent().getStringExtra("childId");
        type = getIntent().getIntExtra("type",0);
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_join_hobby;
    }

    @Override
    public void onFindView() {

    }

    @Override
    public void onPostInit() {

    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onInitView() {
        // type 为 0 时直接加入，否则需要提交申请
        if (type==0){
            // commitNow attaches the fragment at once, so its views are already in the container
            // when the entry animation below starts.
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_zoom_in,R.anim.anim_zoom_out).replace(R.id.layout_container, FreeJoinFragment.newInstance(hobby)).commitNow();
        }else {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_zoom_in,R.anim.anim_zoom_out).replace(R.id.layout_container, ApplyJoinFragment.newInstance(hobby)).commitNow();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                AnimUtil.scale(findViewById(R.id.layout_container),250,new float[]{0f,1f}),
                AnimUtil.alpha(findViewById(R.id.layout_container),250,new float[]{0f,1f})
        );
        animatorSet.start();
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void submitInvite(SubmitButton view, String content) {
        // The button leaves its loading state in onWillComplete.
        view.startLoading();
        InternalTask task = new InviteGroupTask();
        task.addParams("groupId",hobby.getId());
        task.addParams("inviteContent",content);
        // The request is added to disposables rather than left unreferenced.
        disposables.add(HttpTool.start(task,new Response<HobbyBean>() {
            @Override
            public void onSuccess(HobbyBean data) {
                Intent intent = new Intent();
                intent.putExtra("position",position);
                // The result is set before the animated finish, so the caller receives the
                // position once the page really closes.
                setResult(RESULT_OK,intent);
                finish();
            }
            @Override
            public void onFailure(int code, String message) {
                // On failure only the message is shown and the page stays open, so the user can
                // submit again.
                UIToast.show(mContext,message);
            }

            @Override
            public void onWillComplete(int requestCode) {
                view.stopLoading();
            }
        }));
    }

    @Override
    public void submitApply(SubmitButton view) {
        view.startLoading();
        // Unlike the invite request, the apply request carries only the group id and no text.
        InternalTask task = new ApplyGroupTask();
        task.addParams("groupId",hobby.getId());
        disposables.add(HttpTool.start(task,new Response<HobbyBean>() {
            @Override
            public void onSuccess(HobbyBean data) {
                Intent intent = new Intent();
                intent.putExtra("position",position);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                UIToast.show(mContext,message);
            }

            @Override
            public void onWillComplete(int requestCode) {
                view.stopLoading();
            }
        }));
    }
}
