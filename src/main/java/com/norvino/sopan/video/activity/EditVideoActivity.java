/*
 * Plays the picked file in a VideoView as soon as it is prepared. On done it reads the metadata
 * with MediaMetadataRetriever, saves the first frame as a JPEG in the external cache and returns
 * everything as RESULT_OK extras. If reading fails, the screen stays open with a toast. Cancel
 * closes the screen without setting a result.
 */
package com.norvino.sopan.video.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.VideoView;

import com.ixrorel.basic.utils.FileUtil;
import com.ixrorel.basic.view.UIToast;
import com.norvino.sopan.R;
import com.norvino.sopan.base.IActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Previews the picked video ("srcvideo") before it goes into a post. Done hands back the
 * "video", a cover taken from its first frame ("image"), the part kept ("startTime",
 * "endTime" in ms: the whole video) and its "width" and "height".
 */
public class EditVideoActivity extends IActivity {
    public String srcVideo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_video;
    }

    @Override
    public boolean onInitData() {
        srcVideo = getIntent().getStringExtra("srcvideo");
        return srcVideo != null;
    }

    @Override
    public void onInitView() {
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(srcVideo);
        videoView.setOnPreparedListener(mp -> videoView.start());
    }

    @Override
    public void onSetListener() {
        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_ok).setOnClickListener(v -> done());
    }

    @Override
    public void onRequestData() {
    }

    private void done() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(srcVideo);
            // Duration in milliseconds as text, for example "15320" becomes 15320; missing
            // metadata becomes 0.
            long duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            Intent intent = new Intent();
            intent.putExtra("video", srcVideo);
            // The frame at or near time 0; if none can be taken, the image extra is null.
            intent.putExtra("image", saveCover(retriever.getFrameAtTime(0)));
            intent.putExtra("startTime", 0L);
            intent.putExtra("endTime", duration);
            intent.putExtra("width", (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            // Width and height come from the file's metadata, not from the VideoView.
            intent.putExtra("height", (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            setResult(RESULT_OK, intent);
            finish();
        } catch (RuntimeException e) {
            // Reached on a bad data source or on a NumberFormatException from parse; the screen
            // stays open so the user can try again or cancel.
            UIToast.show(this, "无法读取这个视频");
        } finally {
            // Runs on success and failure alike; a failure while releasing is ignored.
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    private static long parse(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }

    /** The cover as a jpg in the cache, or null when there is no frame. */
    private String saveCover(Bitmap frame) {
        // Named by the current time in milliseconds under the video folder of the external cache,
        // so each done writes a new file.
        File file = new FileUtil().getExternalCacheFile(this, "video", System.currentTimeMillis() + ".jpg");
        if (frame == null || file == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 85; the stream closes when the try block ends, and a write error
            // also gives null.
            frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
