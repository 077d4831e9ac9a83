/*
 * Shows a bottom sheet screen that creates a new hobby group, or edits one when a HobbyBean
 * arrives in the "hobby" extra. Editing text, switching the permission radio or cropping a cover
 * sets the modified flag. Picking a cover runs a runtime permission check, then the Matisse
 * picker, then a square UCrop crop, and stores the cropped file in coverPath. Saving validates the
 * inputs and uploads any cover on a background executor. The returned link goes into a create or
 * update task, whose result returns on the main thread, where success posts an event, sets the
 * activity result and closes the screen with an animation.
 */
package com.norvino.sopan.ui.circle;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.api.task.CreateHobbyTask;
import app.net.api.task.UpdateHobbyTask;

import com.ixrorel.basic.anim.AnimationListener;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.error.PointException;
import com.ixrorel.basic.http.RequestActuator;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.Result;
import com.ixrorel.basic.http.internal.InternalUploadActuator;
import com.ixrorel.basic.http.internal.InternalUploadTask;
import com.ixrorel.basic.http.internal.ResultSubscribe;
import com.ixrorel.basic.http.oss.OssBean;
import com.ixrorel.basic.rxjava.EmptyOptional;
import com.ixrorel.basic.system.AppStatusHandle;
import com.ixrorel.basic.utils.ThreadOffice;
import com.ixrorel.basic.view.UIToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.GsonBuilder;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.HobbyBean;
import com.norvino.sopan.bean.event.HobbyInfoChangedEvent;
import com.norvino.sopan.widget.DrawableRadioButton;
import com.yalantis.ucrop.UCrop;
import com.zendemex.base.view.SubmitButton;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import com.norvino.sopan.R;

import org.greenrobot.eventbus.EventBus;

public class HobbyCreateActivity extends IActivity {

    /**
     * Request code passed to Matisse.forResult; onActivityResult uses it to tell the picker result
     * apart from UCrop.REQUEST_CROP.
     */
    public static final int REQUEST_CODE_CHOOSE_IMAGE = 4;
    /**
     * Request code for the camera and storage permission request; onRequestPermissionsResult
     * reruns pickCover when it comes back with this code.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 5;

    public SubmitButton submitButton;
    public SimpleDraweeView coverView;
    public EditText nameInput;
    public EditText descriptionInput;
    public RadioGroup permissionGroup;
    public DrawableRadioButton permissionNoButton;
    public DrawableRadioButton permissionNeedButton;

    /**
     * Group being edited; null means create mode, which decides both the screen title and whether
     * saveHobby calls createHobby or updateHobby.
     */
    public HobbyBean hobby;
    /**
     * Copied from hobby in onInitData and sent as the "groupId" parameter by updateHobby.
     */
    public String groupId;

    /**
     * Absolute path of the latest cropped cover file, or null until a crop succeeds; uploadCover
     * uploads it only while the file still exists.
     */
    public String coverPath;
    /**
     * Set to true by the text watcher, the permission listener and a successful crop.
     */
    public boolean modified;

    @Override
    public int getContentView() {
        return com.norvino.sopan.R.layout.activity_hobby_create;
    }

    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public void onFindView() {
        // This id comes from another module's R class, so it must match the id used in
        // activity_hobby_create, and onClick matches on the same id.
        submitButton = findViewById(com.zendemex.health.health_ui.R.id.btn_save);
        coverView = findViewById(com.norvino.sopan.R.id.iv_cover);
        nameInput = findViewById(com.norvino.sopan.R.id.input_name);
        descriptionInput = findViewById(com.norvino.sopan.R.id.input_description);
        permissionGroup = findViewById(com.norvino.sopan.R.id.rg_permission);
        permissionNoButton = findViewById(com.norvino.sopan.R.id.btn_permission_no);
        permissionNeedButton = findViewById(com.norvino.sopan.R.id.btn_permission_need);
    }

    @Override
    public boolean onInitData() {
        // getParcelableExtra returns null when the extra is absent, which leaves the screen in
        // create mode.
        hobby = getIntent().getParcelableExtra("hobby");
        if (hobby != null) {
            groupId = hobby.getId();
        }
        return true;
    }

    @Override
    public void onInitView() {
        // The content slides in from the bottom here; finish plays the matching slide-out before
        // the activity really closes.
        Animation animation = AnimationUtils.loadAnimation(activity, com.norvino.sopan.R.anim.anim_bottom_in);
        findViewById(com.norvino.sopan.R.id.layout_content).startAnimation(animation);

        if (hobby != null) {
            showHobbyInfo();
        }
    }

    @Override
    public void onSetListener() {
        // One watcher instance serves both inputs, since any change to either only needs to mark
        // the form as modified.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                modified = true;
            }
        };

        nameInput.addTextChangedListener(textWatcher);
        descriptionInput.addTextChangedListener(textWatcher);
        // Moves the tick icon onto the checked button and centres the other button's text, so only
        // the chosen option shows the icon.
        permissionGroup.setOnCheckedChangeListener((group, checkedId) -> {
            Drawable drawable = getResources().getDrawable(com.norvino.sopan.R.drawable.icon_circle_sure);
            // setCompoundDrawables uses the drawable's own bounds, so without these bounds the
            // icon would be drawn at zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            switch (checkedId) {
                case com.norvino.sopan.R.id.btn_permission_need:
                    permissionNoButton.setCompoundDrawables(null, null, null, null);
                    permissionNeedButton.setCompoundDrawables(drawable, null, null, null);
                    permissionNeedButton.setCentTxt(false);
                    permissionNoButton.setCentTxt(true);
                    permissionNoButton.setGravity(Gravity.CENTER);
                    permissionNeedButton.setGravity(Gravity.CENTER_VERTICAL);
                    break;
                case com.norvino.sopan.R.id.btn_permission_no:
                    permissionNoButton.setCompoundDrawables(drawable, null, null, null);
                    permissionNeedButton.setCompoundDrawables(null, null, null, null);
                    permissionNeedButton.setCentTxt(true);
                    permissionNoButton.setCentTxt(false);
                    permissionNoButton.setGravity(Gravity.CENTER_VERTICAL);
                    permissionNeedButton.setGravity(Gravity.CENTER);
                    break;
            }
            modified = true;
        });
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onRequestData() {

    }

    /**
     * Defers the real finish until the slide-out animation ends, so each close path (close button,
     * successful save) animates first.
     */
    @Override
    public void finish() {
        Animation animation = AnimationUtils.loadAnimation(activity, com.norvino.sopan.R.anim.anim_bottom_out);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Goes through superFinish because calling finish() inside the listener would call
                // this override again and restart the animation.
                superFinish();
                overridePendingTransition(com.norvino.sopan.R.anim.anim_alpha_in, com.norvino.sopan.R.anim.anim_alpha_out);
            }
        });
        findViewById(com.norvino.sopan.R.id.layout_content).startAnimation(animation);
    }

    private void superFinish() {
        super.finish();
    }

    /**
     * Dispatches clicks by view id: close, save, or tap the cover to pick a new image.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.norvino.sopan.R.id.btn_close:
                finish();
                break;
            case com.zendemex.health.health_ui.R.id.btn_save:
                saveHobby();
                break;
            case com.norvino.sopan.R.id.iv_cover:
                pickCover();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picker or crop results are ignored, so coverPath keeps its previous value.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_IMAGE:
                if (data == null) {
                    return;
                }
                List<Uri> uriList = Matisse.obtainResult(data);
                if (uriList != null && uriList.size() > 0) {
                    // A timestamped name such as 1700000000000.jpg in the cache dir gives each
                    // crop its own output file.
                    File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                    // Only the first selected image is cropped, at a fixed 1:1 ratio, and the crop
                    // result returns with UCrop.REQUEST_CROP.
                    UCrop.of(uriList.get(0), Uri.fromFile(file))
                            .withAspectRatio(1f, 1f)
                            .start(activity);
                }
                break;
            case UCrop.REQUEST_CROP:
                if (data == null) {
                    return;
                }
                Uri uri = UCrop.getOutput(data);
                if (uri != null) {
                    // The output is a file Uri built in the case above, so getPath gives a
                    // filesystem path that uploadCover can open.
                    coverPath = uri.getPath();
                    coverView.setImageURI(uri);
                    modified = true;
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                // 有权限
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    granted &= result == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    pickCover();
                }
                break;
        }
    }

    /**
     * 展示兴趣详情
     */
    private void showHobbyInfo() {
        ((TextView) findViewById(R.id.tv_title)).setText("编辑资料");

        if (hobby.getCovers() != null) {
            // Shows the existing cover by URL; coverPath stays null, so saving without a new crop
            // sends no cover parameter.
            coverView.setImageURI(hobby.getCovers().getS());
        }
        nameInput.setText(hobby.getName());
        descriptionInput.setText(hobby.getIntroduce());
        // A permission value of 1 checks the "need" button, which matches the "1" sent by the save
        // tasks; any other value keeps the layout's default selection.
        if (hobby.getPermission() == 1) {
            ((RadioButton) findViewById(com.norvino.sopan.R.id.btn_permission_need)).setChecked(true);
        }
    }

    private void saveHobby() {
        // length counts characters, so input made only of spaces passes this check.
        if (nameInput.length() == 0) {
            UIToast.show(activity, "请输入名字");
            return;
        }
        if (descriptionInput.length() == 0) {
            UIToast.show(activity, "请输入描述");
            return;
        }
        // A cover is required only when creating; when updating, uploadCover emits an empty
        // optional and the server keeps the old cover.
        if (hobby == null) {
            if (coverPath == null || !new File(coverPath).exists()) {
                UIToast.show(activity, "请输入封面");
                return;
            }
            createHobby();
        } else {
            updateHobby();
        }
    }

    /**
     * 创建兴趣组
     */
    private void createHobby() {
        // The button shows loading until onWillComplete, or until the error handler catches a
        // PointException from a failed upload.
        submitButton.startLoading();
        // The chain runs uploadCover, builds the task from the cover link and current inputs,
        // executes it on the ThreadOffice executor, and delivers the result on the main thread.
        disposables.add(uploadCover()
                .map(emptyOptional -> {
                    new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
                    CreateHobbyTask params = new CreateHobbyTask(AppStatusHandle.isVisible());
                    if (!emptyOptional.isEmpty()) {
                        params.addParams("cover", emptyOptional.get());
                    }
                    params.addParams("groupName", nameInput.getText().toString());
                    params.addParams("introduce", descriptionInput.getText().toString());
                    // The "no permission needed" button maps to "0" and anything else to "1",
                    // mirroring how showHobbyInfo reads the value back.
                    params.addParams("permission", permissionNoButton.isChecked() ? "0" : "1");
                    return params;
                })
                .observeOn(Schedulers.from(ThreadOffice.getInstance().highLevel()))
                .map(new RequestActuator<>())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscribe<HobbyBean>(new Response<HobbyBean>() {
            @Override
            public void onSuccess(HobbyBean data) {
                // Other screens listening for HobbyInfoChangedEvent get the created group; the
                // same bean also goes back to the caller as the activity result.
                EventBus.getDefault().post(new HobbyInfoChangedEvent(1, data));

                Intent intent = new Intent();
                intent.putExtra("hobby", data);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                UIToast.show(activity, message);
            }

            @Override
            public void onWillComplete(int type) {
                submitButton.stopLoading();
            }
        }), throwable -> {
            if (throwable instanceof PointException) {
                runOnUiThread(() -> submitButton.stopLoading());
            }
            throwable.printStackTrace();
        }));
    }

    /**
     * 更新兴趣组
     */
    private void updateHobby() {
        submitButton.startLoading();
        // Follows the same flow as createHobby, but with UpdateHobbyTask and the group's id, and
        // the cover parameter is sent only when a new crop was uploaded.
        disposables.add(uploadCover()
                .map(emptyOptional -> {
                    new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
                    UpdateHobbyTask params = new UpdateHobbyTask(AppStatusHandle.isVisible());
                    if (!emptyOptional.isEmpty()) {
                        params.addParams("cover", emptyOptional.get());
                    }
                    params.addParams("groupId", groupId);
                    params.addParams("groupName", nameInput.getText().toString());
                    params.addParams("introduce", descriptionInput.getText().toString());
                    params.addParams("permission", permissionNoButton.isChecked() ? "0" : "1");
                    return params;
                })
                .observeOn(Schedulers.from(ThreadOffice.getInstance().highLevel()))
                .map(new RequestActuator<>())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscribe<HobbyBean>(new Response<HobbyBean>() {
            @Override
            public void onSuccess(HobbyBean data) {
                EventBus.getDefault().post(new HobbyInfoChangedEvent(1, data));

                Intent intent = new Intent();
                intent.putExtra("hobby", data);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                UIToast.show(activity, message);
            }

            @Override
            public void onWillComplete(int type) {
                submitButton.stopLoading();
            }
        }), throwable -> {
            if (throwable instanceof PointException) {
                runOnUiThread(() -> submitButton.stopLoading());
            }
            throwable.printStackTrace();
        }));
    }

    /**
     * 上传封面
     */
    private Observable<EmptyOptional<String>> uploadCover() {
        // With no usable cropped file, one empty optional is emitted so the caller's map still
        // runs and simply leaves out the cover parameter.
        if (coverPath == null || !new File(coverPath).exists()) {
            return Observable.just(new EmptyOptional<>(null));
        } else {
            // The upload task is executed and then passed through InternalUploadActuator on the
            // ThreadOffice executor, then moved back to the main thread so a failure toast can be
            // shown.
            return Observable.just(new InternalUploadTask("40001", new File(coverPath)))
                    .observeOn(Schedulers.from(ThreadOffice.getInstance().highLevel()))
                    .map(new RequestActuator<>())
                    .map(new InternalUploadActuator(null))
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(result -> {
                        // Any result code other than 1 shows the server's message and throws,
                        // which skips the save request and goes to the subscriber's error handler.
                        if (result.data().getResult() != 1) {
                            UIToast.show(activity, result.data().getMsg());
                            throw new PointException("上传图片失败");
                        }
                        // The upload payload is cast to OssBean, and its link URL becomes the
                        // "cover" parameter of the create or update task.
                        return new EmptyOptional<>(((OssBean) result.data().getData()).getLinkUrl());
                    });
        }
    }

    /**
     * 把封面结果转换为更新兴趣组的请求
     */
    private Observable<ResponseBean<HobbyBean>> buildUpdateRequest(Observable<EmptyOptional<String>> coverObservable) {
        // Builds the same update parameters as updateHobby, taking the id from hobby directly, and
        // unwraps the Result to its ResponseBean without switching back to the main thread.
        return coverObservable
                .map(emptyOptional -> {
                    UpdateHobbyTask params = new UpdateHobbyTask(AppStatusHandle.isVisible());
                    if (!emptyOptional.isEmpty()) {
                        params.addParams("cover", emptyOptional.get());
                    }
                    params.addParams("groupId", hobby.getId());
                    params.addParams("groupName", nameInput.getText().toString());
                    params.addParams("introduce", descriptionInput.getText().toString());
                    params.addParams("permission", permissionNoButton.isChecked() ? "0" : "1");
                    return params;
                })
                .observeOn(Schedulers.from(ThreadOffice.getInstance().highLevel()))
                .map(new RequestActuator<>())
                .map(Result::data);
    }

    /**
     * 选取兴趣组封面
     */
    private void pickCover() {
        // Runtime permission checks apply only from API 23; on older versions the permissions are
        // granted at install and the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Both permissions are requested together even if only one is missing, because
                // Matisse capture needs the camera and the gallery needs storage.
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, REQUEST_CODE_PERMISSIONS);
                return;
            }
        }

        // Opens a single-choice JPEG/PNG picker with an in-picker camera that saves through the
        // FileProvider authority packageName + ".file.provider"; the chosen Uri returns with
        // REQUEST_CODE_CHOOSE_IMAGE.
        Matisse
                .from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .showSingleMediaType(true)
                .countable(false)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(new CaptureStrategy(false, getPackageName() + ".file.provider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(com.norvino.sopan.R.style.Matisse_White)
                .forResult(REQUEST_CODE_CHOOSE_IMAGE);
    }

}
