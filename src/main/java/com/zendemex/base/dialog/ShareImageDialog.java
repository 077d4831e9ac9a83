/*
 * Shows a picture above a row of platform entries and a cancel entry, laid out in code and pinned
 * to the bottom of the screen at full width. Every platform entry runs the same share method. It
 * wraps the file at path in a content URI, hands it as a JPEG to the system chooser and then
 * closes the dialog. The bitmap is only displayed; what is shared is the file at path.
 */
package com.zendemex.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zendemex.base.bean.ShareInfoBean;

import java.io.File;
import java.util.List;

/**
 * Shares a picture (a scale's result card): the picture above one entry per platform of
 * shareInfo and a cancel entry. An entry hands the saved picture file to the system share sheet.
 */
public class ShareImageDialog extends Dialog {
    private final Activity activity;
    public final String url;
    private final Bitmap bitmap;
    private final String path;
    private final List<ShareInfoBean> shareInfo;
    public final String contentId;
    public final String title;

    public ShareImageDialog(Activity activity, int themeResId, String url, Bitmap bitmap, String path,
                            List<ShareInfoBean> shareInfo, String contentId, String title) {
        super(activity, themeResId);
        this.activity = activity;
        this.url = url;
        this.bitmap = bitmap;
        this.path = path;
        this.shareInfo = shareInfo;
        this.contentId = contentId;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        ImageView picture = new ImageView(getContext());
        // Lets the image view set its height from the bitmap's aspect ratio at full width.
        picture.setAdjustViewBounds(true);
        picture.setImageBitmap(bitmap);
        root.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(getContext());
        if (shareInfo != null) {
            for (ShareInfoBean info : shareInfo) {
                // Entries show the raw platform key, with no label lookup.
                TextView item = entry(info.platform);
                // share takes no argument, so the tapped platform does not change what is sent.
                item.setOnClickListener(v -> share());
                row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        root.addView(row);
        TextView cancel = entry("取消");
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView entry(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    private void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // getUriForFile needs a FileProvider declared under the authority made of the package name
        // plus ".file.provider", with paths that cover path. Otherwise it throws
        // IllegalArgumentException and nothing is shared.
        send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".file.provider", new File(path)));
        // Without this grant, the app picked in the chooser cannot open the content URI.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // title is both the subject and the chooser's heading.
        activity.startActivity(Intent.createChooser(send, title));
        dismiss();
    }
}
