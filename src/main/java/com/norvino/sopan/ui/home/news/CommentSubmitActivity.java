/*
 * Lets the user write either a comment on a business item or a reply to an existing comment, and
 * sends it as an HTTP request. onInitData reads the target ids from the launching intent and
 * onInitView restores any saved draft. onSetListener keeps the draft map up to date as the text
 * changes, watches the visible window height and raises the keyboard after a short delay. Clicking
 * submit goes to submitReply when a reply target was passed and to submitComment otherwise. Both
 * share one response path that either shows the server message and closes, or hands the new
 * comment back to the caller through returnResult.
 */
package com.norvino.sopan.ui.home.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.view.UIToast;
import com.norvino.sopan.R;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.AuthorBean;
import com.norvino.sopan.bean.CommentBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.SubmitButton;

import app.task.CommentRequestTask;
import app.task.ReplyRequestTask;
import app.common.StringUtils;
import app.common.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 提交内容：评论 回复
 */
public class CommentSubmitActivity extends IActivity {
    /**
     * Comment being replied to, read from the "reply" extra; when it is non-null the submit button
     * sends a reply instead of a top-level comment.
     */
    public CommentBean replyTo;

    public EditText inputView;
    public SubmitButton submitButton;
    /**
     * Unsent text keyed by draftKey. It is static, so a draft outlives this activity and is
     * restored the next time the same target is opened in the same process.
     */
    public static Map<String, String> commentDrafts = new HashMap<>();
    /**
     * businessId followed by contactId, so a comment and a reply on the same pair share one draft
     * slot.
     */
    public String draftKey;

    public String businessId;
    public String contactId;
    public String replyParentId; // 回复的目标评论（不一定是被回复的评论）
    public String contactUid;
    public String groupId;

    /**
     * Passed back unchanged in the result intent; it is -1 when the caller gave none.
     */
    public int position;

    /**
     * 提交评论
     */
    private void submitComment() {
        // Whitespace-only input trims to empty and is ignored, with no request and no message.
        String content = inputView.getText().toString().trim();
        if (content.length() == 0)
            return;
        submitButton.startLoading();
        CommentRequestTask task = new CommentRequestTask();
        task.addParams("businessId", businessId);
        task.setCommentParams(contactId, contactUid, content);
        // Set only when the activity was launched with a "hobby_id" extra; the ext param is then a
        // JSON object holding source "group" and that groupId.
        if (groupId != null) {
            Map<String, String> map = new HashMap<>();
            map.put("source", "group");
            map.put("groupId", groupId);
            task.addParams("ext", GsonUtil.createGson().toJson(map));
        }
        //指定token
        String Authorization = DeviceBean.getInstance().getAccessToken();
        Logger.e("somao--", "Authorization   authorization 111 ");
        // The access token is added as a request param only when it is non-empty.
        if (StringUtils.isNotEmpty(Authorization)) {
            Logger.e("somao--", "Authorization  authorization 222 ");
            task.addParams("Authorization", Authorization);
        }
        disposables.add(
                HttpTool.start(
                        task,
                        new Response<CommentBean>() {
                            @Override
                            public void onWillComplete(int code) {
                                // Ends the loading state started before the request, so the button
                                // can be used again.
                                submitButton.stopLoading();
                            }

                            @Override
                            public void onSuccessMsg(CommentBean data, String msg) {
                                // Clearing the field fires afterTextChanged with empty text, which
                                // removes this target's draft.
                                inputView.setText("");
                                // A reviewRules value of 1 closes the screen with the server's
                                // message and no result; any other value returns the new comment
                                // to the caller.
                                if (data.getExt().getReviewRules() == 1) {
                                    UIToast.show(CommentSubmitActivity.this, msg);
                                    finish();
                                } else {
                                    returnResult(data);
                                }
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                UIToast.show(CommentSubmitActivity.this, message);
                            }
                        }
                )
        );
    }

    /**
     * 提交回复
     */
    private void submitReply() {
        String content = inputView.getText().toString().trim();
        if (content.length() == 0)
            return;
        // Returns quietly without a reply target; onClick only calls this method when one exists.
        if (replyTo == null)
            return;
        submitButton.startLoading();
        // The parent sent to the server is the "reply_parent_Id" extra when it is given, else the
        // comment being replied to, while the reply is still addressed to replyTo's user.
        String parentId = this.replyParentId;
        if (parentId == null)
            parentId = replyTo.getCommentId();

        ReplyRequestTask task = new ReplyRequestTask();
        task.addParams("businessId", businessId);
        task.setReplyParams(contactId, parentId, replyTo.getUserId(), content);

        disposables.add(
                HttpTool.start(
                        task,
                        new Response<CommentBean>() {
                            @Override
                            public void onWillComplete(int code) {
                                submitButton.stopLoading();
                            }

                            @Override
                            public void onSuccessMsg(CommentBean data, String msg) {
                                inputView.setText("");
                                if (data.getExt().getReviewRules() == 1) {
                                    UIToast.show(CommentSubmitActivity.this, msg);
                                    finish();
                                } else {
                                    returnResult(data);
                                }
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                UIToast.show(CommentSubmitActivity.this, message);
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
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }

    @Override
    public void onClick(View v) {
        // btn_submit is the only id handled; other clicks do nothing.
        switch (v.getId()) {
            case R.id.btn_submit:
                if (replyTo != null) {
                    submitReply();
                } else {
                    submitComment();
                }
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
        replyParentId = getIntent().getStringExtra("reply_parent_Id");
        contactUid = getIntent().getStringExtra("contact_uid");
        Logger.e("somao--", "    commoit contact_uid " + contactUid);
        position = getIntent().getIntExtra("position", -1);
        groupId = getIntent().getStringExtra("hobby_id");
        replyTo = getIntent().getParcelableExtra("reply");
        draftKey = businessId + contactId;
        // Both ids are required; without either of them the user is told, the screen closes and
        // false is returned to the base class.
        if (contactId == null || businessId == null) {
            UIToast.show(activity, "参数错误，不能评论");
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
        // Restores this target's draft and puts the cursor at its end.
        String contacts = commentDrafts.get(draftKey);
        if (contacts != null) {
            inputView.setText(contacts);
            inputView.setSelection(inputView.getText().length());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onSetListener() {
        // Any touch on the background area closes the screen; returning true consumes the event.
        findViewById(R.id.layout_background).setOnTouchListener((v, event) -> {
            finish();
            return true;
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    commentDrafts.remove(
                            draftKey
                    );
                } else {
                    commentDrafts.put(draftKey, s.toString());
                }
            }
        });
        // 监听软件盘高度
        View decorView = getWindow().getDecorView();
        // Tracks the height of the visible window frame to tell when the keyboard opens and
        // closes.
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
                // Changes of 200 px or less are ignored and leave the baseline where it is. For
                // example, from 2000 a drop to 1200 means the keyboard opened, and 1200 becomes
                // the baseline; a later rise back to 2000 means it closed, which closes this
                // screen unless it is already finishing.
                if (lastHeight - height > 200) {
                    // 弹出键盘
                    lastHeight = height;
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
                            // Runs 100 ms after setup on the main thread. It makes the field
                            // focusable, focuses it, asks for the keyboard and places the cursor
                            // after any restored draft; errors are only printed.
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

    private void returnResult(CommentBean content) {
        // When the server returns no author, the current user's avatar, display id and nickname
        // are filled in, so the returned item always carries an author.
        if (content.getAuthor() == null) {
            AuthorBean authorBean = new AuthorBean();
            authorBean.setAvatar(CurrentData.user().getMemberBean().getAvatar());
            authorBean.setDisplayId(CurrentData.user().getMemberBean().displayId);
            authorBean.setNickName(CurrentData.user().getMemberBean().getNickName());
            content.setAuthor(authorBean);
        }
        // For replies, the author of the replied-to comment becomes toAuthor unless the server
        // already set one.
        if (replyTo != null && content.getToAuthor() == null)
            content.setToAuthor(replyTo.getAuthor());
        Intent intent = new Intent();
        // The caller gets back the position it passed in together with the comment, and the screen
        // then closes with RESULT_OK.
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
