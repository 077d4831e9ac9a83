/*
 * A compose screen for a post made of text plus one kind of media: up to nine images, one trimmed
 * video, or a voice recording. Extras can make it open the recorder or the media picker straight
 * away. Permission requests continue in onRequestPermissionsResult, using code 123 for media and
 * 456 for audio. Results from the picker, video editor, media previews and recorder arrive in
 * onActivityResult, which swaps which widget is visible and refreshes the publish button. publish
 * packs the text, anonymity flag, group id and media into an UploadBean, hands it to
 * PublishManager and closes the screen at once.
 */
package com.norvino.sopan.ui.circle;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;

import com.ixrorel.basic.anim.AnimUtil;
import com.ixrorel.basic.view.UIToast;
import com.norvino.sopan.R;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.AppraisalImageBean;
import com.norvino.sopan.bean.AppraisalVideoBean;
import com.norvino.sopan.bean.UploadBean;
import com.norvino.sopan.bean.VoiceBean;
import com.norvino.sopan.video.activity.EditVideoActivity;
import com.norvino.sopan.video.activity.MediaDetailsActivity;
import com.norvino.sopan.video.media.SinglePlayer;
import com.norvino.sopan.widget.PublishNewsDisplayVideoWidget;
import com.norvino.sopan.widget.SelectPhotoWidget;
import com.norvino.sopan.widget.VoicePlayerItemWidget;
import com.zendemex.base.view.Button;
import com.zendemex.base.view.dialog.UIAlert;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import common.app.core.publish.PublishManager;
import common.base.core.permission.guide.AudioSettingsGuide;
import common.base.core.permission.guide.CameraSettingsGuide;
import common.base.core.permission.guide.LocationSettingsGuide;
import common.base.core.permission.guide.NotificationSettingsGuide;
import lib.base.permission.PermissionChecker;
import common.base.core.permission.guide.StorageSettingsGuide;
import app.common.base.widget.sheet.ActionSheetItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class PublishNewsActivity extends IActivity {
    /**
     * Toggled by the anonymous button and sent as "1" or "0" when publishing.
     */
    public boolean anonymous;
    /**
     * These codes tell onActivityResult which launched screen is returning.
     */
    public static final int REQUEST_PICK_MEDIA = 0x01;
    public static final int REQUEST_EDIT_VIDEO = 0x02;
    public static final int REQUEST_PREVIEW_IMAGES = 0x03;
    public static final int REQUEST_PREVIEW_VIDEO = 0x04;
    public static final int REQUEST_RECORD_VOICE = 0x05;
    /**
     * Set by onActivityReenter and consumed once by the exit shared-element callback, which clears
     * it afterwards.
     */
    public Intent resultIntent;
    public View layoutSelectMedia;
    public SelectPhotoWidget selectPhoto;
    public PublishNewsDisplayVideoWidget displayVideo;
    public VoicePlayerItemWidget voicePlayer;
    public EditText contentEdit;
    public Button publishButton;
    public TextView dragDeleteView;
    /**
     * Created in onInitView, tied to the activity lifecycle, and shared with the voice widget for
     * playback.
     */
    public SinglePlayer player;

    public LinearLayout selectButtonLayout;
    public ImageView anonymousIcon;

    public String groupId;
    public String childId;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_publish_news;
    }

    /**
     * Read from extra "p". A value of 1 opens the recorder on start and 2 opens the media picker.
     * Any positive value also makes a cancelled first pick or recording close the screen when
     * nothing has been entered.
     */
    public int requestPosition;

    public int requestCode;

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit with a slide toward the bottom.
        overridePendingTransition(R.anim.anim_empty, R.anim.anim_bottom_out);
    }

    @Override
    public void onFindView() {
        layoutSelectMedia = findViewById(R.id.layout_select_media);
        selectPhoto = findViewById(R.id.widget_select_photo);
        displayVideo = findViewById(R.id.widget_display_video);
        voicePlayer = findViewById(R.id.widget_voice_player);
        contentEdit = findViewById(R.id.et_content);
        publishButton = findViewById(R.id.btn_ok);
        dragDeleteView = findViewById(R.id.view_drag_delete);
        // The anonymous toggle row; its click goes to onClick under the btn_anonymous case.
        selectButtonLayout = findViewById(R.id.btn_anonymous);
        anonymousIcon = findViewById(R.id.iv_select);
    }

    @Override
    public void onPostInit() {
    }

    @Override
    public boolean onInitData() {
        requestPosition = getIntent().getIntExtra("p", -1);
        groupId = getIntent().getStringExtra("groupId");
        childId = getIntent().getStringExtra("childId");
        return true;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Keeps the data returned by the image preview so the exit transition can move to the
        // thumbnail the user finished on.
        resultIntent = data;
    }

    @Override
    public void onInitView() {
        if (requestPosition == 1) {
            requestRecordAudioPermission();
        } else if (requestPosition == 2) {
            requestMediaPermissions();
        }
        player = new SinglePlayer(context);
        // Registering the player as an observer lets it follow the activity's lifecycle events.
        getLifecycle().addObserver(player);
        voicePlayer.setEditable(true);

        // Below API 23 the voice entry is hidden, matching requestRecordAudioPermission, which
        // refuses on those versions.
        if (Build.VERSION.SDK_INT < 23) {
            findViewById(R.id.btn_publish_voice).setVisibility(View.GONE);
        }
        selectPhoto.setMsgTextView(dragDeleteView);

    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onSetListener() {
        // When coming back from the image preview, the shared element "images" is remapped to the
        // thumbnail at the returned position. For example, position 3 maps it to item view 3 of
        // the photo widget. Positions outside 0 to 8 keep the original mapping, and resultIntent
        // is cleared so a later transition does not reuse a stale position.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if (resultIntent != null) {
                    int position = resultIntent.getIntExtra("position", -1);
                    // Nine is also the image limit used by openMediaPicker.
                    if (position < 0 || position >= 9) {
                        return;
                    }
                    View view = sharedElements.get("images");
                    // Only replaces the entry when a view under "images" is already mapped.
                    if (view != null) {
                        sharedElements.put("images", selectPhoto.getItemView(position));
                    }
                }
                resultIntent = null;
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text edit rechecks whether anything can be published.
                updatePublishButton();
            }
        });
        selectPhoto.setOnEventListener(new SelectPhotoWidget.OnPhotoEventListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, MediaDetailsActivity.class);
                ArrayList<AppraisalImageBean> images = selectPhoto.getImages();
                intent.putExtra("editable", true);
                intent.putExtra("images", images);
                intent.putExtra("position", position);
                // The tapped thumbnail is shared under "images", the same name the exit callback
                // remaps on return.
                ActivityOptionsCompat sceneTransitionAnimation = ActivityOptionsCompat.makeSceneTransitionAnimation(PublishNewsActivity.this, view, "images");
                startActivityForResult(intent, REQUEST_PREVIEW_IMAGES, sceneTransitionAnimation.toBundle());
            }

            @Override
            public void onAddClick(View view, int position) {
                requestMediaPermissions();
            }

            // Removing the last image brings back the media choice buttons.
            @Override
            public void onImagesCleared() {
                layoutSelectMedia.setVisibility(View.VISIBLE);
                selectPhoto.setVisibility(View.GONE);
            }
        });
        voicePlayer.setPlayer(player);
        // Removing the recording shows the media buttons again and refreshes the publish button.
        voicePlayer.setOnEventListener(() -> {
            layoutSelectMedia.setVisibility(View.VISIBLE);
            voicePlayer.setVisibility(View.GONE);
            updatePublishButton();
        });
        selectButtonLayout.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_close:
                confirmDiscard();
                break;
            case R.id.btn_ok:
                publish();
                break;
            case R.id.btn_anonymous:
                // The icon is set to the state the flag is about to take, then the flag flips.
                if(!anonymous){
                    anonymousIcon.setImageDrawable(getResources().getDrawable(R.drawable.select_s));
                }else {
                    anonymousIcon.setImageDrawable(getResources().getDrawable(R.drawable.select_n));
                }
                anonymous = !anonymous;
                break;
            case R.id.btn_publish_album:
                requestMediaPermissions();
                break;
            case R.id.btn_publish_voice:
                requestRecordAudioPermission();
                break;
            case R.id.widget_display_video:
                // Any existing video opens in the same detail screen, in editable mode, with a
                // shared "videos" transition.
                ArrayList<AppraisalVideoBean> videos = displayVideo.getVideos();
                Intent intent = new Intent(context, MediaDetailsActivity.class);
                intent.putExtra("editable", true);
                intent.putExtra("videos", videos);
                startActivityForResult(intent, REQUEST_PREVIEW_VIDEO,
                        ActivityOptionsCompat.makeSceneTransitionAnimation(PublishNewsActivity.this, v, "videos").toBundle());
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK_MEDIA:
                // A cancelled pick closes the screen only when it was opened straight into the
                // picker and nothing has been entered. The early return also skips
                // updatePublishButton.
                if (resultCode != RESULT_OK || data == null) {
                    if (requestPosition > 0) {
                        if (!hasContent()) {
                            finish();
                        }
                    }
                    return;
                }
                List<Uri> uris = Matisse.obtainResult(data);
                if (uris == null || uris.size() == 0) {
                    return;
                }
                // Only the first URI's type is checked. The picker shows one media type at a time
                // and allows at most one video, so a video pick goes to EditVideoActivity for
                // trimming instead of being added directly.
                String mimeType = getMimeType(uris.get(0));
                if (mimeType != null && mimeType.contains("video")) {
                    Intent intent = new Intent(context, EditVideoActivity.class);
                    // The editor receives a file path resolved from the content URI, not the URI
                    // itself.
                    intent.putExtra("srcvideo", PhotoMetadataUtils.getPath(context.getContentResolver(), uris.get(0)));
                    startActivityForResult(intent, REQUEST_EDIT_VIDEO);
                } else {
                    List<String> strings = Matisse.obtainPathResult(data);
                    selectPhoto.addImages(strings);
                    selectPhoto.setVisibility(View.VISIBLE);
                    layoutSelectMedia.setVisibility(View.GONE);
                }
                break;
            case REQUEST_EDIT_VIDEO:
                if (resultCode == RESULT_OK && data != null) {
                    String videoPath = data.getStringExtra("video");
                    String imagePath = data.getStringExtra("image");
                    long start = data.getLongExtra("startTime", -1);
                    long end = data.getLongExtra("endTime", -1);
                    // Duration is end minus start; for example, start 2000 and end 9000 give 7000.
                    // If both extras are missing, both are -1 and the duration is 0.
                    AppraisalVideoBean appraisalVideoBean = new AppraisalVideoBean(imagePath, videoPath, start, end - start);
                    appraisalVideoBean.setWidth(data.getIntExtra("width", 0));
                    appraisalVideoBean.setHeight(data.getIntExtra("height", 0));
                    displayVideo.setVideos(Collections.singletonList(appraisalVideoBean));
                    // A video replaces any images, keeping one media kind per post.
                    selectPhoto.setImages(null);
                    layoutSelectMedia.setVisibility(View.GONE);
                }
                break;
            case REQUEST_PREVIEW_IMAGES:
                // The images are replaced only when the preview reports a change; an empty result
                // restores the media buttons.
                if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("is_changed", false)) {
                    ArrayList<AppraisalImageBean> images = data.getParcelableArrayListExtra("images");
                    selectPhoto.setImages(images);
                    if (images == null || images.size() == 0) {
                        layoutSelectMedia.setVisibility(View.VISIBLE);
                        selectPhoto.setVisibility(View.GONE);
                    }
                }
                break;
            case REQUEST_PREVIEW_VIDEO:
                // Any reported change from the video preview removes the video entirely and brings
                // back the media buttons.
                if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("is_changed", false)) {
                    layoutSelectMedia.setVisibility(View.VISIBLE);
                    displayVideo.setVisibility(View.GONE);
                    displayVideo.clear();
                }
                break;
            case REQUEST_RECORD_VOICE:
                if (resultCode != RESULT_OK || data == null) {
                    if (requestPosition > 0) {
                        if (!hasContent()) {
                            finish();
                        }
                    }
                    return;
                }
                layoutSelectMedia.setVisibility(View.GONE);
                voicePlayer.setVisibility(View.VISIBLE);
                // The recorder returns its recording as a parcelable "voice" extra.
                voicePlayer.setVoiceBean(data.getParcelableExtra("voice"));
                break;
        }
        // Runs after every handled result except the early returns above.
        updatePublishButton();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 123 comes from requestMediaPermissions. The decision reads only grantResults[0],
        // the storage entry of the requested pair.
        if (requestCode == 123 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openMediaPicker();
            } else {
                Toast.makeText(this, "请允许相机和存储权限", Toast.LENGTH_SHORT).show();
                // The settings guide is picked by the first denied permission in a fixed order,
                // falling back to the app settings page.
                if (PermissionChecker.isCameraDenied()) {
                    CameraSettingsGuide.showGuide(this);
                } else if (PermissionChecker.isStorageDenied()) {
                    StorageSettingsGuide.showGuide(this);
                } else if (PermissionChecker.isAudioDenied()) {
                    AudioSettingsGuide.showGuide(this);
                } else if (PermissionChecker.isLocationDenied()) {
                    LocationSettingsGuide.showGuide(this);
                } else if (PermissionChecker.isNotificationDenied()) {
                    NotificationSettingsGuide.showGuide(this);
                } else {
                    PermissionChecker.openAppSettings(this);
                }
            }
        } else if (requestCode == 456 && grantResults.length > 0) {
            // Code 456 comes from requestRecordAudioPermission; once granted, the recorder slides
            // up from the bottom.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Bundle bundle = ActivityOptions.makeCustomAnimation(context, R.anim.anim_bottom_in, R.anim.anim_empty).toBundle();
                startActivityForResult(new Intent(context, RecordActivity.class), REQUEST_RECORD_VOICE, bundle);
            } else {
                Toast.makeText(this, "请允许录音权限", Toast.LENGTH_SHORT).show();
                if (PermissionChecker.isAudioDenied()) {
                    AudioSettingsGuide.showGuide(this);
                } else if (PermissionChecker.isStorageDenied()) {
                    StorageSettingsGuide.showGuide(this);
                } else if (PermissionChecker.isCameraDenied()) {
                    CameraSettingsGuide.showGuide(this);
                } else if (PermissionChecker.isLocationDenied()) {
                    LocationSettingsGuide.showGuide(this);
                } else if (PermissionChecker.isNotificationDenied()) {
                    NotificationSettingsGuide.showGuide(this);
                } else {
                    PermissionChecker.openAppSettings(this);
                }
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private void requestRecordAudioPermission() {
        // Below API 23 voice recording is refused with a toast rather than requested.
        if (Build.VERSION.SDK_INT < 23) {
            UIToast.show(context, "系统版本过低，功能不可用");
            return;
        }
        String permission = Manifest.permission.RECORD_AUDIO;
        ActivityCompat.requestPermissions(PublishNewsActivity.this, new String[]{permission}, 456);
    }

    private void confirmDiscard() {
        // With nothing entered, the screen closes without asking.
        if (!hasContent()) {
            finish();
            return;
        }
        UIAlert.Builder builder = new UIAlert.Builder(context);
        builder.setTitle(new ActionSheetItem("是否放弃本次编辑？", true, 18, 0xFF334054));
        builder.setNegativeButton(new ActionSheetItem("取消"));
        builder.setPositiveButton(new ActionSheetItem("放弃"), (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        builder.create().show();
    }

    private void openMediaPicker() {
        // Remaining image slots out of nine; for example, 4 selected images leave 5.
        int maxSelectable = 9 - selectPhoto.getImages().size();

        // 根据实际的图片数量，决定是否添加视频
        Set<MimeType> selectable;
        // Videos are offered only when no image has been chosen yet, and only on API 23 and above;
        // otherwise only JPEG and PNG can be picked.
        if (maxSelectable == 9) {
            selectable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.MP4, MimeType.MPEG) :
                    MimeType.of(MimeType.JPEG, MimeType.PNG);
        } else {
            selectable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    MimeType.of(MimeType.JPEG, MimeType.PNG) :
                    MimeType.of(MimeType.JPEG, MimeType.PNG);
        }

        Matisse.from(PublishNewsActivity.this)
                .choose(selectable) // 可选择的媒体类型
                .showSingleMediaType(true) // 只显示单一媒体类型的内容
                .countable(true)   // 是否显示选择图片的索引
                .maxSelectablePerMediaType(maxSelectable, 1) // 指定照片选择器可以选择的图片和视频的最大数量。
                .captureStrategy(new CaptureStrategy(false, context.getPackageName() + ".file.provider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) // 请求的屏幕方向
                .thumbnailScale(0.85f) // 缩略图大小
                .capture(true) // 允许拍摄
                .theme(R.style.Matisse_White)
                .forResult(REQUEST_PICK_MEDIA);
    }

    private boolean hasContent() {
        // True if any of the text, images, video or voice list is non-empty.
        return contentEdit.length() > 0
                || selectPhoto.getImages().size() > 0
                || displayVideo.getVideos().size() > 0
                || voicePlayer.getVoices().size() > 0;
    }

    private void publish() {
        List<AppraisalImageBean> images = selectPhoto.getImages();
        List<AppraisalVideoBean> videos = displayVideo.getVideos();
        List<VoiceBean> voices = voicePlayer.getVoices();

        // The same emptiness test as hasContent, repeated so an empty post is rejected with a
        // prompt.
        if (contentEdit.length() == 0 && images.size() == 0 && videos.size() == 0 && voices.size() == 0) {
            UIToast.show(context, "请填写内容");
            return;
        }

        UploadBean uploadBean = new UploadBean(3,"");
        uploadBean.addParams("content",contentEdit.getText().toString());
        uploadBean.addParams("status","1");
        uploadBean.addParams("anonymous",!anonymous?"0":"1");
        String msg = "publish: aisAnonymous     "+anonymous;
        // The group id is attached only when non-empty; childId is not sent.
        if (!TextUtils.isEmpty(groupId)){
            uploadBean.addParams("groupId",groupId);
        }
        uploadBean.setImages(images);
        uploadBean.setVideos(videos);
        uploadBean.setVoices(voices);
        // PublishManager takes over the upload, and the screen closes without waiting for the
        // result.
        PublishManager.getInstance().submit(uploadBean);
        finish();


    }
    private void updatePublishButton(){
        boolean has = hasContent();
        // The hint appears on every refresh while the text is under five characters, but the
        // button state depends only on hasContent.
        if (contentEdit.length()<5){
            UIToast.show(this,"动态至少5个字哦~");
        }
        if (has) {
            // The alpha check avoids restarting the fade when the button is already fully shown
            // (1) or dimmed (not 1).
            if (publishButton.getAlpha() != 1) {
                AnimUtil.alpha(publishButton, 300, new float[]{0.3f, 1f}).start();
            }
        } else {
            if (publishButton.getAlpha() == 1) {
                AnimUtil.alpha(publishButton, 300, new float[]{1f, 0.3f}).start();
            }
        }
    }
    private void requestMediaPermissions() {
        // Below API 23 the picker opens without a runtime request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 低版本系统无需动态申请权限
            openMediaPicker();
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123);
    }

    private String getMimeType(Uri uri) {
        String mimeType;
        // Content URIs are resolved by the ContentResolver. Other URIs are resolved from the
        // lowercased file extension, which can yield null; the caller checks for null.
        if (Objects.equals(uri.getScheme(), ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String sf = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(sf.toLowerCase());
        }
        return mimeType;
    }
}
