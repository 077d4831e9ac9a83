/*
 * Sends a comment, optionally marked as live, for a business item and returns the created comment
 * to the caller. It uses the same layout and keyboard handling as the plain comment screen, but
 * also reports the keyboard over EventBus. A KeyboardChangedBean carries the keyboard height when
 * the keyboard opens and 0 whenever this screen finishes. onInitData reads the intent, and
 * onSetListener installs the background-close touch, the window-height watcher and the delayed
 * keyboard request. A passed reply target only changes the hint text; the request carries no reply
 * data.
 */
package com.norvino.sopan.ui.home.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.view.UIToast;
import com.norvino.sopan.R;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.AuthorBean;
import com.norvino.sopan.bean.CommentBean;
import com.norvino.sopan.bean.KeyboardChangedBean;
import com.norvino.sopan.bean.LiveCommentBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.SubmitButton;

import app.task.LiveCommentRequestTask;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class LiveCommentSubmitActivity extends IActivity {

    /**
     * Used only to build the hint text.
     */
    public CommentBean replyTo;
    public EditText inputView;
    public SubmitButton submitButton;

    public String businessId;
    public String contactId;
    public String contactUid;
    public boolean isLive;

    public int position; // 记录修改内容的位置
    /**
     * Sent as "viewTime" only when it is above zero. The intent default is -1, so the param is
     * left out when the caller gives no value.
     */
    public long viewTime;

    /**
     * 提交评论
     */
    private void submitComment() {
        // Whitespace-only input trims to empty and is ignored without a request.
        String content = inputView.getText().toString().trim();
        if (content.length() == 0)
            return;
        submitButton.startLoading();

        LiveCommentRequestTask task = new LiveCommentRequestTask();
        task.addParams("businessId", businessId);
        task.setCommentParams(contactId, contactUid, content);
        if (viewTime > 0L)
            task.addParams("viewTime", String.valueOf(viewTime));
        // 处理直播评论
        if (isLive) {
            // ext is the fixed JSON {"live":1}, and it is added only for live comments.
            task.addParams("ext", "{\"live\":1}");
        }
        disposables.add(
                HttpTool.start(
                                task,
                                new Response<LiveCommentBean>() {

                                    @Override
                                    public void onWillComplete(int code) {
                                        submitButton.stopLoading();
                                    }

                                    @Override
                                    public void onSuccessMsg(LiveCommentBean data, String msg) {
                                        inputView.setText("");
                                        // A reviewRules value of 1 closes the screen with the
                                        // server's message and no result; otherwise the comment
                                        // goes back through returnResult.
                                        if (data.getExt().getReviewRules() == 1) {
                                            UIToast.show(LiveCommentSubmitActivity.this, msg);
                                            finish();
                                        } else {
                                            returnResult(data);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String message) {
                                        UIToast.show(LiveCommentSubmitActivity.this.context, message);
                                    }
                                }
                        )
        );
    }

    @Override
    public int getContentView() {
        return R.layout.activity_comment_submit;
    }

    @Override
    public void finish() {
        super.finish();
        // Posted after super.finish on every finish, including the parameter-error exit, telling
        // subscribers the keyboard height is now 0.
        EventBus.getDefault().post(new KeyboardChangedBean(0));
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }

    @Override
    public void setStatusBar() {
        // Clears the translucent status flag, lets content draw behind the status bar and makes
        // the bar transparent.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Every submit click sends a comment, whether or not a reply target was passed.
                submitComment();
                break;
        }
    }

    @Override
    public void onFindView() {
        inputView = findViewById(R.id.et_contact);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    public boolean onInitData() {
        businessId = getIntent().getStringExtra("businessId");
        contactId = getIntent().getStringExtra("contact_id");
        contactUid = getIntent().getStringExtra("contact_uid");
        isLive = getIntent().getBooleanExtra("is_live", false);
        viewTime = getIntent().getLongExtra("view_time", -1);
        position = getIntent().getIntExtra("position", -1);
        replyTo = getIntent().getParcelableExtra("reply");
        // Both ids are required; without either of them the user is told, the screen closes and
        // false is returned.
        if (contactId == null || businessId == null) {
            UIToast.show(context, "参数错误，不能评论");
            finish();
            return false;
        }
        return true;
    }

    @Override
    public void onInitView() {
        if (replyTo != null && replyTo.getAuthor() != null) {
            inputView.setHint("回复 " + replyTo.getAuthor().getNickName());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onSetListener() {
        findViewById(R.id.layout_background).setOnTouchListener((v, event) -> {
            finish();
            return true;
        });
        // 监听软件盘高度
        View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                // The first layout pass only records a baseline height.
                if (lastHeight == 0) {
                    // 初始化界面的时候触发逻辑
                    lastHeight = height;
                    return;
                }
                if (lastHeight == height)
                    return;
                // Changes of 200 px or less are ignored. On a larger shrink, the keyboard height
                // is the root view's height minus the visible frame's bottom: for example, a 2400
                // px root with the frame ending at 1500 posts 900. A rise of more than 200 closes
                // the screen, and finish then posts 0.
                if (lastHeight - height > 200) {
                    // 弹出键盘
                    lastHeight = height;
                    View root = decorView.getRootView();
                    int keyboardHeight = root.getHeight() - rect.bottom;
                    EventBus.getDefault().post(new KeyboardChangedBean(keyboardHeight));
                } else if (height - lastHeight > 200) {
                    // 键盘收缩
                    lastHeight = height;
                    if (!isFinishing())
                        finish();
                }
            }
        });
        //delay 100 ms
        disposables.add(Observable.timer(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        aLong -> {
                            // Runs 100 ms after setup on the main thread. It focuses the field,
                            // asks for the keyboard and moves the cursor to the end; errors are
                            // only printed.
                            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputView.setFocusable(true);
                            inputView.setFocusableInTouchMode(true);
                            inputView.requestFocus();
                            imm.showSoftInput(inputView, 0);
                            inputView.setSelection(inputView.getText().length());
                        }, Throwable::printStackTrace
                )
        );
    }

    private void returnResult(LiveCommentBean content) {
        // When the server returns no author, one is built from the current user's avatar, display
        // id and nickname.
        if (content.getAuthor() == null) {
            AuthorBean authorBean = new AuthorBean();
            authorBean.setAvatar(CurrentData.user().getMemberBean().getAvatar());
            authorBean.setDisplayId(CurrentData.user().getMemberBean().displayId);
            authorBean.setNickName(CurrentData.user().getMemberBean().getNickName());
            content.setAuthor(authorBean);
        }

        Intent intent = new Intent();
        // The position from the intent (-1 if there was none) goes back with the comment, and the
        // screen then closes with RESULT_OK.
        intent.putExtra("position", position);
        intent.putExtra("content", content);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int getLayoutId() {
        // The layout comes from getContentView; this method returns 0.
        return 0;
    }

    @Override
    public void onInitConfig() {
    }

    @Override
    public void onRequestData() {
    }
}
