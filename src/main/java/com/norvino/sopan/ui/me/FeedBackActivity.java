/*
 * Collects a problem description, an optional contact and at most one picked image, then sends
 * them to the server. The add button checks camera and storage permissions and opens a
 * single-image picker. The chosen path is kept in imagePath and previewed, and the delete button
 * clears it. On save, submitFeedback uploads the image first when one is set, turns the returned
 * link, or null when there is no image, into a FeedbackTask, and sends it off the main thread. The
 * page closes on either result.
 */
package com.norvino.sopan.ui.me;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.RequestActuator;
import com.ixrorel.basic.http.Result;
import com.ixrorel.basic.http.SimpleFunction;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.http.internal.InternalUploadActuator;
import com.ixrorel.basic.http.internal.InternalUploadTask;
import com.ixrorel.basic.http.internal.ResultSubscribe;
import com.ixrorel.basic.http.oss.OssBean;
import com.ixrorel.basic.rxjava.EmptyOptional;
import com.ixrorel.basic.utils.ThreadOffice;
import com.ixrorel.basic.view.UIToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.R;
import com.zendemex.base.BaseActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import app.feature.core.task.FeedbackTask;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.List;

/**
 * <p>说明：反馈意见</p>
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    public EditText contentInput;
    public EditText contactInput;
    public ImageView addImageView;
    public SimpleDraweeView resultImageView;
    public ImageView deleteImageView;


    /**
     * Read from the inputs only when save is tapped.
     */
    public String content;
    public String contact;
    /**
     * Null or empty means no image is attached, and submitFeedback then skips the upload.
     */
    public String imagePath;


    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initParams() {

    }

    @Override
    public void onFindView() {
        contentInput = findViewById(R.id.et_content);
        addImageView = findViewById(R.id.btn_add);
        resultImageView = findViewById(R.id.iv_result);
        deleteImageView = findViewById(R.id.btn_delete_image);
        contactInput = findViewById(R.id.et_contact);
    }

    @Override
    public boolean onInitData() {
        return true;
    }

    @Override
    public void onInitView() {

    }

    @Override
    public void onSetListener() {
        addImageView.setOnClickListener(this);
        deleteImageView.setOnClickListener(this);
    }

    @Override
    public void onRequestData() {

    }

    public static final int REQUEST_CODE_PERMISSIONS = 7;
    public static final int REQUEST_CODE_IMAGE_PICK = 0x08;

    /**
     * Opens the picker for one JPEG or PNG image, in portrait, with camera capture through the
     * app's ".file.provider" authority. On Android 6 and later it first needs both permissions;
     * after a grant, onRequestPermissionsResult calls this method again. Both branches build the
     * same picker.
     */
    private void setupWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Matisse.from(this)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                        .showSingleMediaType(true)
                        .countable(false)
                        .maxSelectable(1)
                        .capture(true)
                        .captureStrategy(
                                new CaptureStrategy(false, getPackageName() +
                                        ".file.provider"))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .theme(R.style.Matisse_White)
                        .forResult(REQUEST_CODE_IMAGE_PICK);
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSIONS);
            }
        } else {
            Matisse.from(this)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                    .showSingleMediaType(true)
                    .countable(false)
                    .maxSelectable(1)
                    .capture(true)
                    .captureStrategy(
                            new CaptureStrategy(false, getPackageName() +
                                    ".file.provider"))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .theme(R.style.Matisse_White)
                    .forResult(REQUEST_CODE_IMAGE_PICK);
        }
    }

    private void submitFeedback() {
        showLoading();
        // The chained operators bind to uploadImage only, not to the whole conditional. The
        // no-image branch therefore skips the filter, and its optional built from null reaches
        // FeedbackTask as the image link.
        Observable<EmptyOptional<String>> imageObservable = TextUtils.isEmpty(imagePath) ?
                Observable.just(new EmptyOptional<>(null)) : uploadImage(imagePath)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new SimpleFunction<Result<ResponseBean<OssBean>>, EmptyOptional<String>>(null) {
                    @Override
                    public EmptyOptional<String> apply(Result<ResponseBean<OssBean>> imageResult) throws Throwable {
                        // Only a non-null body whose result code is 1 counts as a successful
                        // upload; its link becomes the image value.
                        if(imageResult.data() != null && imageResult.data().getResult() == 1) {
                            return new EmptyOptional<>(imageResult
                                    .data().getData().getLinkUrl());
                        }
                        // Closed here because, if the filter drops the item, no request is sent
                        // and the subscriber's onWillComplete is not reached.
                        dismissLoading();
                        UIToast.show(legacyActivity, imageResult.data() != null
                                ? imageResult.data().getMsg() : "图片上传失败");
                        return new EmptyOptional<>(null);
                    }
                })
                .filter(stringEmptyOptional -> !stringEmptyOptional.isEmpty());
        // Building the task and running the request happen on ThreadOffice's default executor; the
        // result returns to the main thread for the UI callbacks.
        disposables.add(imageObservable.observeOn(Schedulers.from(ThreadOffice.getDefault()))
                .map(stringEmptyOptional ->
                        new FeedbackTask(
                        90000, "0", "0", content, stringEmptyOptional.get(), contact))
                .map(new RequestActuator())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscribe(new SimpleResponse<Object>() {
                    @Override
                    public void onFailure(int code, String message) {
                        // A failed submission closes the page without showing a message.
                        finish();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        UIToast.show(legacyActivity, "反馈信息已发送");
                        finish();
                    }

                    @Override
                    public void onWillComplete(int code) {
                        // Dismisses the loading dialog whether the submission succeeded or failed.
                        dismissLoading();
                    }
                })));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data, so nothing changes.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_IMAGE_PICK) {
            List<String> result = Matisse.obtainPathResult(data);
            // Only the first path is used, which matches the picker's limit of one selection.
            if (result != null && result.size() > 0) {
                showImage(result.get(0));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull
            String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Both permissions were requested together, so any other result count, such as the
            // empty array of an interrupted request, is treated as a refusal.
            if (grantResults.length != 2) {
                UIToast.show(legacyActivity, "请开启所需权限");
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                setupWindow();
            } else {
                UIToast.show(legacyActivity, "请开启所需权限");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == com.zendemex.health.health_ui.R.id.btn_save) {
            content = contentInput.getText().toString();
            contact = contactInput.getText().toString();
            if (TextUtils.isEmpty(content)) {
                UIToast.show(legacyActivity, "请填写问题描述");
                return;
            }
            submitFeedback();
        } else if (id == R.id.btn_add) {
            setupWindow();
        } else if (id == R.id.btn_delete_image) {
            // An empty path makes the next save skip the upload. The preview is cleared and the
            // add button shown again.
            imagePath = "";
            resultImageView.setImageURI("");
            resultImageView.setVisibility(View.INVISIBLE);
            deleteImageView.setVisibility(View.INVISIBLE);
            addImageView.setVisibility(View.VISIBLE);
        }
    }

    private void showImage(String path) {
        // 记录所选图片并显示预览
        this.imagePath = path;
        addImageView.setVisibility(View.INVISIBLE);
        resultImageView.setImageURI("file://" + path);
        resultImageView.setVisibility(View.VISIBLE);
        deleteImageView.setVisibility(View.VISIBLE);
    }

    /**
     * <p>上传本地图片</p>
     *
     * @param url 图片文件路径
     * @return 上传结果
     */
    private Observable<Result<ResponseBean<OssBean>>> uploadImage(String url) {
        // Emits the upload task, moves to the default executor, and passes the task through
        // RequestActuator and then InternalUploadActuator.
        return Observable.just(new InternalUploadTask("40001", new File(url)))
                .observeOn(Schedulers.from(ThreadOffice.getDefault()))
                .map(new RequestActuator())
                .map(new InternalUploadActuator(null));
    }
}
