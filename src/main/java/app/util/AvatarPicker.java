/*
 * Lets the user set a profile avatar on EditUserInfoActivity by taking a photo or picking a single
 * image, cropping it square and handing the result back to that activity. init must run first,
 * because every other method uses the activity, view and MediaStoreCompat it stores.
 * showPickDialog routes item 0 to the camera and item 1 to the album. Both paths end in
 * onActivityResult, which the activity has to forward: a picked or captured image goes to UCrop,
 * and the crop result is shown in avatarView and flagged as pending on the activity.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.R;
import com.norvino.sopan.ui.me.EditUserInfoActivity;
import com.yalantis.ucrop.UCrop;
import com.zendemex.base.view.dialog.UIAlertController;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import app.common.base.widget.sheet.ActionSheetItem;

import java.io.File;
import java.util.List;

public class AvatarPicker {
    public static final int REQUEST_PICK = 23;
    public static final int REQUEST_CAPTURE = 24;
    public EditUserInfoActivity activity;
    public MediaStoreCompat mediaStoreCompat;
    public String photoPath;
    public Uri croppedUri;
    public SimpleDraweeView avatarView;

    /**
     * 打开相册、系统选择图片
     */
    private void openAlbum() {
        // On API 23 and later, if either the camera or the storage permission is missing, both are
        // requested and no picker opens on this call; the picker only opens once both are granted.
        if (Build.VERSION.SDK_INT >= 23 &&
                (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        } else {
            // Matisse is limited to one JPEG or PNG image. Its in-picker camera tile saves through
            // the same FileProvider authority that init gives to MediaStoreCompat.
            Matisse.from(activity)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                    .showSingleMediaType(true)
                    .countable(false)
                    .maxSelectable(1)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(false, activity.getPackageName() + ".file.provider"))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .theme(R.style.Matisse_White)
                    .forResult(REQUEST_PICK);
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // dispatchCaptureIntent records the photo's URI inside mediaStoreCompat, and the
        // REQUEST_CAPTURE branch reads it back, so that same instance must still exist when the
        // result arrives.
        mediaStoreCompat.dispatchCaptureIntent(activity, REQUEST_CAPTURE);
    }

    public AvatarPicker init(EditUserInfoActivity activity, SimpleDraweeView avatarView) {
        this.activity = activity;
        this.avatarView = avatarView;
        this.mediaStoreCompat = new MediaStoreCompat(activity);
        this.mediaStoreCompat.setCaptureStrategy(new CaptureStrategy(false, activity.getPackageName() + ".file.provider"));
        return this;
    }

    public void showPickDialog() {
        UIAlertController.Builder builder = new UIAlertController.Builder(activity);
        builder.setTitle((new ActionSheetItem("")));
        builder.setItems(new ActionSheetItem[]{
                new ActionSheetItem(""),
                new ActionSheetItem("")
        });
        builder.setOnItemClickListener((dialog, which) -> {
            if (which == 0)
                openCamera();
            else if (which == 1)
                openAlbum();
        });
        builder.build().show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            List<Uri> uriList = Matisse.obtainResult(data);
            // A missing or empty selection ends here with no crop. With maxSelectable(1), only the
            // first URI matters.
            if (uriList == null || uriList.size() <= 0) {
                return;
            }
            // A millisecond timestamp names each crop output file, so every crop writes to a new
            // URI in the external cache.
            File file = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
            UCrop uCrop = UCrop.of(uriList.get(0), Uri.fromFile(file));
            uCrop.withAspectRatio(1f, 1f);
            uCrop.start(activity);
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // Only a successful crop that returns data updates the avatar; a cancelled or failed
            // crop keeps whatever image was shown before.
            if (resultCode == Activity.RESULT_OK && data != null) {
                croppedUri = UCrop.getOutput(data);
                avatarView.setImageURI(croppedUri);
                activity.avatarUri = croppedUri;
                activity.hasPendingAvatar = true;
            }
        } else if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK) {
            Uri uri = mediaStoreCompat.getCurrentPhotoUri();
            File file = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
            UCrop uCrop = UCrop.of(uri, Uri.fromFile(file));
            uCrop.withAspectRatio(1f, 1f);
            uCrop.start(activity);
        }
    }
}
