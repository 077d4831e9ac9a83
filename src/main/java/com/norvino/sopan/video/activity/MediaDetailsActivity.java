/*
 * Shows images and videos as one ViewPager2 sequence, images first. Page p is images[p] while p is
 * below the image count, and otherwise videos[p minus that count]. count, updateIndex,
 * deleteCurrent and MediaAdapter all use this mapping over the same two lists. Removing from a
 * list and notifying the adapter is enough to reshape the pager. The finish override turns every
 * close into a RESULT_OK answer.
 */
package com.norvino.sopan.video.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.R;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.AppraisalImageBean;
import com.norvino.sopan.bean.AppraisalVideoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Full-screen view of a post's images (extra "images") or video ("videos"), from "position".
 * With "editable" the shown item can be deleted; closing hands back "is_changed", the remaining
 * "images" and the "position" shown.
 */
public class MediaDetailsActivity extends IActivity {
    public ArrayList<AppraisalImageBean> images;
    public ArrayList<AppraisalVideoBean> videos;
    public boolean editable;
    public boolean changed;
    public ViewPager2 viewPager;
    public TextView indexView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_media_details;
    }

    @Override
    public boolean onInitData() {
        // Missing lists become empty ones, so every later size check works without null checks.
        editable = getIntent().getBooleanExtra("editable", false);
        images = getIntent().getParcelableArrayListExtra("images");
        videos = getIntent().getParcelableArrayListExtra("videos");
        if (images == null) {
            images = new ArrayList<>();
        }
        if (videos == null) {
            videos = new ArrayList<>();
        }
        return true;
    }

    @Override
    public void onFindView() {
        viewPager = findViewById(R.id.view_pager);
        indexView = findViewById(R.id.tv_index);
    }

    @Override
    public void onInitView() {
        findViewById(R.id.btn_delete).setVisibility(editable ? View.VISIBLE : View.GONE);
        viewPager.setAdapter(new MediaAdapter());
        // Starts on the position extra, 0 by default, without a scroll animation.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
        updateIndex();
    }

    @Override
    public void onSetListener() {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        findViewById(R.id.btn_delete).setOnClickListener(v -> deleteCurrent());
    }

    @Override
    public void onRequestData() {
    }

    private int count() {
        return images.size() + videos.size();
    }

    private void updateIndex() {
        // One-based: with 5 items on page index 1 it reads 2/5; with nothing left it is blank.
        indexView.setText(count() == 0 ? "" : String.format(Locale.CHINA, "%d/%d", viewPager.getCurrentItem() + 1, count()));
    }

    private void deleteCurrent() {
        int position = viewPager.getCurrentItem();
        // With 3 images and 2 videos, position 1 removes images[1] and position 4 removes
        // videos[1].
        if (position < images.size()) {
            images.remove(position);
        } else if (position - images.size() < videos.size()) {
            videos.remove(position - images.size());
        }
        changed = true;
        // The whole pager is rebuilt from the shortened lists.
        viewPager.getAdapter().notifyDataSetChanged();
        // Deleting the last item closes the screen, which also sends the result.
        if (count() == 0) {
            finish();
            return;
        }
        updateIndex();
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("is_changed", changed);
        // Only the image list goes back; the video list is not part of the result.
        intent.putExtra("images", images);
        // viewPager is null if finish runs before onFindView; the position is then 0.
        intent.putExtra("position", viewPager == null ? 0 : viewPager.getCurrentItem());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * null gives null. A value starting with a slash is a local path and becomes a file URI;
     * anything else is parsed as a URI string, such as a content or http one.
     */
    private static Uri uriOf(String path) {
        if (path == null) {
            return null;
        }
        return path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
    }

    /**
     * One view type: every page is an empty full-size FrameLayout that onBindViewHolder fills.
     */
    private class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout page = new FrameLayout(parent.getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameLayout page = (FrameLayout) holder.itemView;
            // Pages are recycled, so the old image or video is removed before the new one is
            // added.
            page.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Same mapping as count: positions past the images index into videos.
            if (position < images.size()) {
                SimpleDraweeView imageView = new SimpleDraweeView(page.getContext());
                imageView.setImageURI(uriOf(images.get(position).image));
                page.addView(imageView, params);
            } else {
                AppraisalVideoBean video = videos.get(position - images.size());
                VideoView videoView = new VideoView(page.getContext());
                videoView.setVideoURI(uriOf(video.video));
                // Videos do not start by themselves; each tap toggles between playing and paused.
                videoView.setOnClickListener(v -> {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    } else {
                        videoView.start();
                    }
                });
                page.addView(videoView, params);
            }
        }

        @Override
        public int getItemCount() {
            return count();
        }
    }
}
