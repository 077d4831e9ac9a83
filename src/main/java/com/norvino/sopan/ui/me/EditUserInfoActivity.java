/*
 * Edits the signed-in member's avatar, nickname, gender, birthday and signature, and saves only
 * the fields that differ from the stored member. onInitData takes the member from CurrentData.
 * onInitView copies its values into the views and into the sex and birthday fields, which the
 * pickers then change. On save, the page either uploads a pending avatar first and then sends the
 * changed fields with the returned link, or sends the changed fields directly. Both paths use
 * createUpdateResponse, which stores the returned member and closes the page on success.
 */
package com.norvino.sopan.ui.me;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.RequestActuator;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalUploadTask;
import com.ixrorel.basic.http.internal.ResultSubscribe;
import com.ixrorel.basic.http.oss.OssBean;
import com.ixrorel.basic.utils.TimeUtils;
import com.ixrorel.basic.view.UIToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.R;
import com.norvino.sopan.base.IActivity;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.dialog.UIDatePickerDialog;
import com.zendemex.base.view.dialog.UIAlertController;

import app.feature.core.task.UpdateUserInfoTask;
import app.util.AvatarPicker;
import app.common.StringUtils;
import lib.app.base.dialog.LoadingDialog;
import app.common.base.widget.sheet.ActionSheetItem;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EditUserInfoActivity extends IActivity implements View.OnClickListener {

    public SimpleDraweeView avatarView;

    public EditText nicknameInput;

    public AvatarPicker avatarPicker;
    /**
     * Gender code: 1 is 男, 2 is 女 and 0 is 未知. onInitView reads it with the same mapping, and
     * showGenderPicker sets it as the item index plus 1.
     */
    public int sex;

    public RelativeLayout avatarItem;

    public Uri avatarUri;
    /**
     * Link returned by the avatar upload. buildChangedParams sends it only when it differs from
     * the member's getS() avatar.
     */
    public String avatarUrl;
    public LoadingDialog loadingDialog;

    /**
     * When true, saving goes through uploadAvatar instead of saveProfile.
     */
    public boolean hasPendingAvatar;
    public TextView signatureText;
    /**
     * Milliseconds since the epoch. showBirthdayPicker treats 0 as unset and opens on January 1 of
     * the current year.
     */
    public long birthday;
    public MemberBean member;
    public TextView birthdayText;
    public TextView genderText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    public boolean onInitData() {
        // May be null; onInitView then leaves every view and the sex and birthday fields
        // untouched.
        member = CurrentData.user().getMemberBean();
        return true;
    }

    @Override
    public void onFindView() {
        signatureText = findViewById(R.id.btn_person_desc);
        avatarItem = findViewById(R.id.avatar_item);
        avatarView = findViewById(R.id.iv_avatar);
        nicknameInput = findViewById(R.id.et_nickname);
        genderText = findViewById(R.id.btn_gender);
        birthdayText = findViewById(R.id.btn_change_birthday);
    }

    @Override
    public void onInitView() {
        if (member != null) {
            avatarView.setImageURI(member.getAvatar().getM());
            nicknameInput.setText(member.getNickName());
            signatureText.setText(StringUtils.isNotEmpty(member.getSignature()) ? member.getSignature() : "");
            sex = member.getSex();
            // Any code other than 0, 1 or 2 leaves the gender text as the layout set it.
            switch (sex) {
                case 1:
                    genderText.setText("男");
                    break;
                case 2:
                    genderText.setText("女");
                    break;
                case 0:
                    genderText.setText("未知");
                    break;
            }
            // Copied from the member, so a birthday the user never touches produces no "birthday"
            // parameter.
            birthday = member.getBirthday();
            birthdayText.setText(TimeUtils.format(birthday));
        }
    }

    @Override
    public void onSetListener() {
        avatarItem.setOnClickListener(this);
    }

    @Override
    public void initParams() {

    }

    @Override
    public void onRequestData() {
    }

    public static final int REQUEST_CAMERA = 3;

    public static final int REQUEST_GALLERY = 4;

    private void openAvatarPicker() {
        avatarPicker.showPickDialog();
    }

    /**
     * The single code used to request the camera and storage permissions together.
     */
    public static final int REQUEST_PERMISSIONS = 5;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the picker, whatever its request code. The picker is created
        // only on the first tap of avatar_item.
        avatarPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull
            String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // Both permissions were requested together, so any other result count is treated as a
            // refusal; an interrupted request, for example, delivers an empty array.
            if (grantResults.length != 2) {
                UIToast.show(legacyActivity, "请授权");
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openAvatarPicker();
            } else {
                UIToast.show(legacyActivity, "请授权");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // This save button's id comes from another module's R class.
            case com.zendemex.health.health_ui.R.id.btn_save:
                // A pending avatar routes the save through uploadAvatar, which rebuilds the
                // changed fields itself after the upload, so the checks below run only when no
                // avatar is pending.
                if (hasPendingAvatar) {
                    uploadAvatar(avatarUri);
                    return;
                }
                Map<String, String> params = buildChangedParams();

                // Nothing differs from the stored member, so the user is told and no request is
                // sent.
                if (params.size() == 0) {
                    UIToast.show(legacyActivity, "没有修改任何信息");
                    return;
                }

                // The key is present only for a non-empty, changed nickname. Its length is counted
                // in chars: two chars pass, while one or eleven are rejected.
                if(params.get("nickName") != null &&
                        (params.get("nickName").length() < 2 || params.get("nickName").length() > 10)) {
                    UIToast.show(this, "昵称请输入2-10个字符");
                    return;
                }

                saveProfile(params);
                break;
            case R.id.avatar_item:
                if (avatarPicker == null) {
                    // Created lazily on the first tap, bound to the avatar view, and reused
                    // afterwards.
                    avatarPicker = new AvatarPicker().init(this, avatarView);
                }
                // Before Android 6, permissions are granted at install time, so the picker opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        openAvatarPicker();
                        break;
                    }
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
                    break;
                }
                openAvatarPicker();
                break;
            case R.id.btn_gender:
                showGenderPicker();
                break;
            case R.id.btn_change_birthday:
                showBirthdayPicker();
                break;
        }
    }

    private void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int currentYear = calendar.get(Calendar.YEAR);
        UIDatePickerDialog.Builder builder = new UIDatePickerDialog.Builder(legacyActivity);
        builder.setTitle("出生日期");
        // The lower bound simplifies to the constant 1950, so the range always runs from 1950 to
        // the current year.
        builder.setYearRange(currentYear - (currentYear - 2000 + 50), currentYear);
        if (birthday == 0) {
            builder.setSelectedDate(currentYear, 1, 1);
        } else {
            calendar.setTime(new Date(birthday));
            // Calendar.MONTH is 0-based, so 1 is added for the picker's 1-based month; the confirm
            // handler subtracts it again.
            builder.setSelectedDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        builder.setShowCancel(true);
        builder.setOnConfirmListener((datePickerDialog, year, month, dayOfMonth) -> {
            datePickerDialog.dismiss();
            // The numbers are not zero-padded, unlike whatever format TimeUtils.format produced in
            // onInitView.
            birthdayText.setText(String.format(Locale.CHINA, "%d-%d-%d", year, month, dayOfMonth));
            Calendar c = Calendar.getInstance(Locale.CHINA);
            // Only the year, month and day are set, so the stored time of day and milliseconds are
            // those of the moment the user confirms.
            c.set(year, month - 1, dayOfMonth);
            birthday = c.getTimeInMillis();
        });
        UIDatePickerDialog dialog = builder.build();
        dialog.show();
    }

    private void showGenderPicker() {
        UIAlertController.Builder builder = new UIAlertController.Builder(legacyActivity);
        builder.setCancelItem(new ActionSheetItem("取消"));
        builder.setItems(new ActionSheetItem[]{new ActionSheetItem("男"),
                new ActionSheetItem("女")});
        builder.setOnItemClickListener((dialog, index) -> {
            // An index of -1 leaves the gender unchanged. Item 0 (男) maps to sex 1 and item 1 (女)
            // maps to 2.
            if (index != -1) {
                genderText.setText(index == 0 ? "男" : "女");
                sex = index + 1;
            }
        });
        UIAlertController alertController = builder.build();
        alertController.show();
    }

    /**
     * Compares each edited value with the member and adds only the differences, as strings: sex as
     * "1" or "2", birthday as a millisecond count. An emptied nickname or signature is never
     * added, so those fields cannot be cleared through this map.
     */
    private Map<String, String> buildChangedParams() {
        Map<String, String> params = new HashMap<>();

        if (nicknameInput.getText() != null && !TextUtils.isEmpty(nicknameInput.getText())
                && !nicknameInput.getText().toString().equals(member.getNickName())) {
            params.put("nickName", nicknameInput.getText().toString());
        }

        if(birthday != member.getBirthday()) {
            params.put("birthday", String.valueOf(birthday));
        }

        if(sex != member.getSex()) {
            params.put("sex", String.valueOf(sex));
        }

        // The avatar is included only after an upload has set avatarUrl to a link other than the
        // member's getS() link.
        if(!TextUtils.isEmpty(avatarUrl) && !avatarUrl.equals((member.getAvatar().getS()))) {
            params.put("avatar", avatarUrl);
        }

        if(signatureText.getText() != null && !TextUtils.isEmpty(signatureText.getText())
                && !signatureText.getText().toString().equals(member.getSignature())) {
            params.put("signature", signatureText.getText().toString());
        }

        return params;
    }

    private void uploadAvatar(Uri uri) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(legacyActivity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Builds the File from uri.getPath(), so the Uri must refer to a local file path.
        InternalUploadTask imageUploadTask = new InternalUploadTask("40000", new File(uri.getPath()));
        // The upload result sets avatarUrl. buildChangedParams then includes the avatar in an
        // UpdateUserInfoTask, which passes through RequestActuator; the reply reaches
        // createUpdateResponse on the main thread. Any throwable along the chain goes to the error
        // consumer, which closes the dialog and shows 修改失败.
        disposables.add(HttpTool.just(null, imageUploadTask, null).map(imageResult -> {
            // 获取到上传的图片地址，调用修改用户信息接口
            avatarUrl = ((OssBean) imageResult.data().getData()).getLinkUrl();
            UpdateUserInfoTask task = new UpdateUserInfoTask(true);
            task.setParams(buildChangedParams());
            return task;
        }).map(new RequestActuator()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscribe(createUpdateResponse()), (Consumer<Throwable>) throwable -> {
            throwable.printStackTrace();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            UIToast.show(legacyActivity.getApplicationContext(), "修改失败");
        }));
    }

    private void saveProfile(Map<String, String> params) {
        UpdateUserInfoTask task = new UpdateUserInfoTask(true);
        task.setParams(params);
        // This path opens no loading dialog, so onWillComplete finds one only if an earlier upload
        // left it open.
        disposables.add(HttpTool.start(task, createUpdateResponse()));

    }

    /**
     * A fresh callback for each request. onWillComplete dismisses the dialog and clears the field,
     * so the next upload creates a new one.
     */
    private Response<MemberBean> createUpdateResponse() {
        return new Response<MemberBean>() {

            @Override
            public void onSuccess(MemberBean data) {
                // Replaces the cached member so it holds the server's values, then returns
                // RESULT_OK to the starting activity before closing.
                CurrentData.user().saveMember(data);
                UIToast.show(legacyActivity.getApplicationContext(), "修改成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                UIToast.show(legacyActivity.getApplicationContext(),
                        TextUtils.isEmpty(message) ? "修改失败" : message);
            }

            @Override
            public void onWillComplete(int code) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        };
    }
}
