/*
 * Builds the share sheet in code. onCreate lays out a row of platform entries from shareInfo above
 * a cancel entry, then pins the window to the bottom at full width. Tapping an entry runs share,
 * which sends that entry's title and link as plain text through the system chooser and closes the
 * sheet. The chooser is started from the activity passed in, while the dialog itself is built on
 * context.
 */
package com.zendemex.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendemex.base.bean.ShareInfoBean;

import java.util.List;

/**
 * The share sheet at the bottom of a page: one entry per platform of shareInfo and a cancel
 * entry. An entry hands its title and link to the system share sheet. shareType, from, contentId
 * and title say what is shared (for example "2", "课程", the album id and its title).
 */
public class ShareDialog extends Dialog {

    /**
     * Maps a platform key to the label shown on its entry and on the chooser; platformName shows
     * keys not listed here as they are.
     */
    private static final String[][] PLATFORMS = {
            {"wechat", "微信好友"}, {"moments", "朋友圈"}, {"qq", "QQ"}, {"weibo", "微博"}};

    private final Activity activity;
    private final List<ShareInfoBean> shareInfo;
    public final String shareType;
    public final String from;
    public final String contentId;
    public final String title;

    public ShareDialog(Activity context, Activity activity, int themeResId, List<ShareInfoBean> shareInfo,
                       String shareType, String from, String contentId, String title) {
        super(context, themeResId);
        this.activity = activity;
        this.shareInfo = shareInfo;
        this.shareType = shareType;
        this.from = from;
        this.contentId = contentId;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout row = new LinearLayout(getContext());
        // A null shareInfo leaves the row empty, so only the cancel entry is shown.
        if (shareInfo != null) {
            for (ShareInfoBean info : shareInfo) {
                TextView item = entry(platformName(info.platform));
                item.setOnClickListener(v -> share(info));
                // Width 0 with weight 1 gives every entry an equal share of the row.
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
        // Converts 16 dp to pixels; at density 2.0 the padding is 32 px above and below.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    private static String platformName(String platform) {
        for (String[] p : PLATFORMS) {
            if (p[0].equals(platform)) {
                return p[1];
            }
        }
        // An unknown key is shown as it is; a null platform gives the text "null".
        return String.valueOf(platform);
    }

    private void share(ShareInfoBean info) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, info.title);
        // Title and link are joined by a newline, and a null part is left out: title "A" with link
        // "u" gives A, a newline, then u, while title "A" with no link gives A followed by a
        // newline.
        send.putExtra(Intent.EXTRA_TEXT, (info.title == null ? "" : info.title + "\n") + (info.linurl == null ? "" : info.linurl));
        activity.startActivity(Intent.createChooser(send, platformName(info.platform)));
        dismiss();
    }
}
