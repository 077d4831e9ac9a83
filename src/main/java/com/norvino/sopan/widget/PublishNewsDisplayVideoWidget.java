/*
 * Keeps its own copy of the given video list and shows the cover image of the first entry, hiding
 * itself when the list is null or empty. setVideos is the one place that changes the list,
 * visibility and cover together, and clear goes through it with null.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.R;
import com.norvino.sopan.bean.AppraisalVideoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The video of a post being written: its cover with a play mark. It shows while it holds a video.
 */
public class PublishNewsDisplayVideoWidget extends FrameLayout {
    private final ArrayList<AppraisalVideoBean> videos = new ArrayList<>();
    private final SimpleDraweeView coverView;

    public PublishNewsDisplayVideoWidget(Context context) {
        this(context, null);
    }

    public PublishNewsDisplayVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_publish_news_display_video, this);
        coverView = findViewById(R.id.iv_cover);
    }

    /**
     * Returns the live internal list, not a copy; changes made through it do not update the cover
     * or visibility until setVideos runs again.
     */
    public ArrayList<AppraisalVideoBean> getVideos() {
        return videos;
    }

    public void setVideos(List<AppraisalVideoBean> list) {
        // Copying into the final field means later changes to the caller's list do not reach this
        // widget.
        videos.clear();
        if (list != null) {
            videos.addAll(list);
        }
        if (videos.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        String image = videos.get(0).getImage();
        // A path starting with "/" is treated as a local file and wrapped as a file Uri, other
        // text such as a web address is parsed as it stands, and a null image clears the cover.
        coverView.setImageURI(image == null ? null : image.startsWith("/") ? Uri.fromFile(new File(image)) : Uri.parse(image));
        setVisibility(VISIBLE);
    }

    public void clear() {
        setVideos(null);
    }
}
