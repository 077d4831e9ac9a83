/*
 * Shows UniversityFeedBean.ListBean items in four row kinds: text only, live, one big image and
 * one small image. getChildViewType picks the kind for each item and onCreateItemViewHolder builds
 * the matching holder. It gives every holder its own UniversityClickListener built from this
 * adapter. Binding is left to each holder's bindData. compactMode reaches every holder, and
 * smallImageMode forces the small-image kind for every item that is not live.
 */
package com.norvino.sopan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvino.sopan.R;
import com.norvino.sopan.bean.UniversityFeedBean;
import com.zendemex.base.BaseAdapter;

import app.home.core.adapter.UniversityClickListener;

import java.util.List;

public class UniversityAdapter extends BaseAdapter<UniversityFeedBean.ListBean, UniversityBaseHolder> {

    /**
     * View types start at 0x101, so 0 returned for a null item matches none of them and falls to
     * the default case of onCreateItemViewHolder.
     */
    public static final int TYPE_ONLY_TEXT = 0x00000101;    // 仅文字
    public static final int TYPE_LIVE = 0x00000102;    // 直播
    public static final int TYPE_ONE_BIG_IMAGE = 0x00000103;    // 单个大图
    public static final int TYPE_ONE_SMALL_IMAGE = 0x00000104;    // 单个小图

    /**
     * Both flags are read when holders are created, so changing them later affects only holders
     * made after the change.
     */
    public boolean compactMode;
    public boolean smallImageMode;

    public UniversityAdapter(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public UniversityAdapter(boolean compactMode, boolean smallImageMode) {
        this.compactMode = compactMode;
        this.smallImageMode = smallImageMode;
    }

    /**
     * A positive type from the base class is kept as is. Otherwise the live check runs before
     * smallImageMode, so contentType 2 gives TYPE_LIVE even in small-image mode. Then cellStyle 1
     * gives small image, 3 gives big image, and any other value gives text only. Example:
     * cellStyle 3 with smallImageMode true gives TYPE_ONE_SMALL_IMAGE.
     */
    @Override
    public int getChildViewType(int position) {
        int type = super.getChildViewType(position);
        if (type > 0) {
            return type;
        }
        UniversityFeedBean.ListBean item = getItem(position);
        if (item == null) {
            return 0;
        }
        // 直播
        if (item.getContentType() == 2) {
            return TYPE_LIVE;
        }
        // 小图模式下一律使用小图
        if (smallImageMode) {
            return TYPE_ONE_SMALL_IMAGE;
        }
        switch (item.getCellStyle()) {
            // 小图
            case 1:
                return TYPE_ONE_SMALL_IMAGE;
            // 大图
            case 3:
                return TYPE_ONE_BIG_IMAGE;
        }
        return TYPE_ONLY_TEXT;
    }

    /**
     * Type 0 or any unknown type gets a text-only holder, so holder is never null before
     * setListener.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        UniversityBaseHolder holder;
        switch (viewType) {
            // 只有文字
            case TYPE_ONLY_TEXT:
                holder = createOnlyTextHolder(parent);
                break;
            // 直播
            case TYPE_LIVE:
                holder = createLiveHolder(parent);
                break;
            // 单个大图
            case TYPE_ONE_BIG_IMAGE:
                holder = createBigImageHolder(parent);
                break;
            // 单个小图
            case TYPE_ONE_SMALL_IMAGE:
                holder = createSmallImageHolder(parent);
                break;
            default:
                holder = createOnlyTextHolder(parent);
                break;
        }
        // Each holder gets its own listener built from this adapter.
        // UniversityBaseHolder.onItemClicked forwards the row and "more" button clicks to it.
        holder.setListener(new UniversityClickListener(this));
        return holder;
    }

    /**
     * 仅文字
     */
    private UniversityBaseHolder createOnlyTextHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_university_only_text, parent, false);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width row whose height
        // follows its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new UniversityOnlyTextHolder(view, compactMode);
    }

    /**
     * 单个大图
     */
    private UniversityBaseHolder createBigImageHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_university_one_big_image, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        // The big-image layout is bound by the small-image holder class with smallImageMode false.
        return new UniversityOneSmallImageHolder(view, compactMode, false);
    }

    /**
     * 三图
     */
    private UniversityBaseHolder createThreeImageHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_university_three_image, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return null;
    }

    /**
     * 直播
     */
    private UniversityBaseHolder createLiveHolder(ViewGroup parent) {
        // Inflates the live layout at full width and content height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_university_live, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new UniversityLiveHolder(view, compactMode);
    }

    /**
     * 单个小图
     */
    private UniversityBaseHolder createSmallImageHolder(ViewGroup parent) {
        // The small-image holder also receives smallImageMode, so it knows when it was forced on.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_university_one_small_image, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new UniversityOneSmallImageHolder(view, compactMode, smallImageMode);
    }

    /**
     * A null item is skipped. An exception from bindData is printed instead of propagating out of
     * the bind.
     */
    @Override
    public void onBindItemViewHolder(@NonNull UniversityBaseHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        UniversityFeedBean.ListBean item = getItem(position);
        if (item == null) {
            return;
        }
        try {
            holder.bindData(item, position, payloads);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
