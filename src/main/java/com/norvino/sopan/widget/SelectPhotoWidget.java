/*
 * A three-column RecyclerView over its own list of image beans, plus one trailing add tile while
 * fewer than MAX images are held. addImages and setImages change the list and redraw the whole
 * grid; the adapter reads the list directly, so positions below its size are photos and the
 * position equal to it is the add tile. Taps on photos and on the add tile go to the event
 * listener with the adapter position, and a long press on a photo removes it in place.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.R;
import com.norvino.sopan.bean.AppraisalImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a post being written, three to a row, up to 9, with an add tile after them while
 * there is room. Taps go to the event listener; a long press removes a photo (the message view
 * says so while it is held) and the listener hears when the last one is gone.
 */
public class SelectPhotoWidget extends RecyclerView {
    public static final int MAX = 9;

    public interface OnPhotoEventListener {
        void onItemClick(View view, int position);

        void onAddClick(View view, int position);

        void onImagesCleared();
    }

    private final ArrayList<AppraisalImageBean> images = new ArrayList<>();
    private OnPhotoEventListener onEventListener;
    /**
     * Optional label that a long-press removal writes its message to; when null, removal shows no
     * message.
     */
    private TextView msgTextView;

    public SelectPhotoWidget(@NonNull Context context) {
        this(context, null);
    }

    public SelectPhotoWidget(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
        setAdapter(new PhotoAdapter());
    }

    public void setMsgTextView(TextView msgTextView) {
        this.msgTextView = msgTextView;
    }

    public void setOnEventListener(OnPhotoEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    /**
     * Returns the live list the adapter draws from, not a copy; changes made through it show only
     * after addImages or setImages redraws the grid.
     */
    public ArrayList<AppraisalImageBean> getImages() {
        return images;
    }

    /** Adds the picked files, up to 9 photos in all. */
    public void addImages(List<String> paths) {
        // Paths beyond the limit are skipped. Example: with 7 photos and 4 paths, the first 2 are
        // added and the other 2 ignored.
        if (paths != null) {
            for (String path : paths) {
                if (images.size() < MAX) {
                    AppraisalImageBean bean = new AppraisalImageBean();
                    bean.image = path;
                    images.add(bean);
                }
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    public void setImages(List<AppraisalImageBean> list) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Returns null when that position has no bound view, for example before layout or when it is
     * scrolled out of sight.
     */
    public View getItemView(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private class PhotoAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_photo, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            SimpleDraweeView imageView = holder.itemView.findViewById(R.id.iv_img);
            View addView = holder.itemView.findViewById(R.id.tv_add);
            // Any position past the last photo is the add tile; getItemCount makes that exactly
            // one position, and only while the list is below MAX.
            boolean add = position >= images.size();
            addView.setVisibility(add ? VISIBLE : GONE);
            if (add) {
                // A recycled holder may have shown a photo, so its image and long-press listener
                // are cleared; the (Uri) cast picks the Uri overload of setImageURI.
                imageView.setImageURI((Uri) null);
                holder.itemView.setOnClickListener(v -> {
                    // The position is read at tap time from the holder rather than taken from the
                    // bind argument, since removals shift positions.
                    if (onEventListener != null) onEventListener.onAddClick(v, holder.getAdapterPosition());
                });
                holder.itemView.setOnLongClickListener(null);
                return;
            }
            String image = images.get(position).image;
            // As for the video cover: a leading "/" means a local file path, other text is parsed
            // as a Uri, and null clears the image.
            imageView.setImageURI(image != null && image.startsWith("/") ? Uri.fromFile(new File(image)) : image == null ? null : Uri.parse(image));
            holder.itemView.setOnClickListener(v -> {
                if (onEventListener != null) onEventListener.onItemClick(v, holder.getAdapterPosition());
            });
            holder.itemView.setOnLongClickListener(v -> {
                if (msgTextView != null) msgTextView.setText("已删除");
                // Removes by the holder's current position; notifyDataSetChanged then rebinds
                // every cell, which also brings the add tile back once the list is below MAX.
                images.remove(holder.getAdapterPosition());
                notifyDataSetChanged();
                // Fires only when this removal leaves the list empty, not on each removal.
                if (images.isEmpty() && onEventListener != null) onEventListener.onImagesCleared();
                return true;
            });
        }

        @Override
        public int getItemCount() {
            // Example: 4 photos give 5 cells, the last being the add tile; 9 photos give 9 cells
            // and no add tile.
            return images.size() < MAX ? images.size() + 1 : images.size();
        }
    }
}
