/*
 * Lets the user publish, update or delete a group's announcement in a sheet that slides up from
 * the bottom. The group id and existing text come from the launching intent. Both the submit and
 * delete buttons go through submitBulletin, with delete sending an empty string. On success, the
 * server's returned bulletin is handed back as the activity result. finish is overridden so that
 * the sheet animates out before the activity really closes.
 */
package com.norvino.sopan.ui.circle;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrorel.basic.anim.AnimationListener;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.system.AppStatusHandle;
import com.ixrorel.basic.view.UIToast;
import com.norvino.sopan.R;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.HobbyBean;
import com.zendemex.base.view.SubmitButton;

import lib.app.core.task.AnnouncementTask;

/**
 * 设置公告界面
 */
public class SetBulletinActivity extends IActivity {

    public TextView titleView;
    public SubmitButton submitButton;
    public EditText descriptionInput;

    /**
     * Read from the "id" extra and sent with every announcement request.
     */
    public String groupId;

    @Override
    public int getContentView() {
        return R.layout.activity_set_bulletin;
    }

    @Override
    public int getDefaultStatus() {
        return 0;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public boolean onInitData() {
        groupId = getIntent().getStringExtra("id");
        return true;
    }

    @Override
    public void onInitView() {
        // 设置进入动画
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_in);
        findViewById(R.id.layout_content).startAnimation(animation);
        // 设置标题
        String bulletin = getIntent().getStringExtra("bulletin");
        // Missing or empty text means a new announcement: the publish title is shown and delete is
        // hidden, since there is nothing to remove.
        if (TextUtils.isEmpty(bulletin)) {
            titleView.setText("发布公告");
            findViewById(R.id.btn_delete).setVisibility(View.INVISIBLE);
        } else {
            titleView.setText("更新公告");
        }
        descriptionInput.setText(bulletin);
        // Submit starts enabled only when there is existing text. afterTextChanged then keeps it
        // enabled exactly while the input is non-empty.
        submitButton.setEnabled(bulletin != null && bulletin.length() > 0);
    }

    @Override
    public void onFindView() {
        titleView = findViewById(R.id.tv_title);
        submitButton = findViewById(R.id.btn_ok);
        descriptionInput = findViewById(R.id.input_description);
    }

    @Override
    public void onSetListener() {
        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 监听输入框，判断是否可以进行提交
                submitButton.setEnabled(s.length() > 0);
            }
        });
    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                // 关闭界面
                finish();
                break;
            case R.id.btn_delete:
                // Made unclickable to stop repeated delete requests; onFailure makes it clickable
                // again.
                v.setClickable(false);
                // 删除公告
                submitBulletin("");
                break;
            case R.id.btn_ok:
                // 更新公告
                submitBulletin(descriptionInput.getText().toString());
                break;
        }
    }

    /**
     * The real finish runs only in onAnimationEnd, after the content has slid out, followed by a
     * fade transition for the activity itself.
     */
    @Override
    public void finish() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_out);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                SetBulletinActivity.super.finish();
                overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
            }
        });
        findViewById(R.id.layout_content).startAnimation(animation);
    }

    /**
     * 提交公告
     */
    private void submitBulletin(String bulletin) {
        // The loading state is stopped in onWillComplete, so success and failure both end it.
        submitButton.startLoading();
        InternalTask task = new AnnouncementTask(AppStatusHandle.isVisible());
        task.addParams("groupId", groupId);
        task.addParams("announcement", bulletin);
        disposables.add(HttpTool.start(task, new Response<HobbyBean>() {
            @Override
            public void onSuccess(HobbyBean data) {
                Intent intent = new Intent();
                // The result carries the bulletin from the server response, not the text typed in
                // the input.
                intent.putExtra("bulletin", data.getBulletin());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                UIToast.show(context, errorMsg);
                // Only the delete button needs restoring here; the submit button leaves its
                // loading state in onWillComplete.
                findViewById(R.id.btn_delete).setClickable(true);
            }

            @Override
            public void onWillComplete(int code) {
                submitButton.stopLoading();
            }
        }));
    }
}
