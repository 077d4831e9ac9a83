/*
 * Wraps one inflated row for the project's RecyclerView adapters. getView looks a view up by id
 * only once and caches it in a SparseArray. Every setter goes through getView and returns this, so
 * calls can be chained. The given context is stored in two public fields holding the same value.
 */
package com.zendemex.base.base;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.base.bean.CommonCardBean;

/**
 * A row of the tree's RecyclerView adapters: finds its views by id (cached) and offers the small
 * setters the adapters call. Card holders override bindData.
 */
public class BaseRecycleViewHolder extends RecyclerView.ViewHolder {

    public Context mContext;
    public Context holderContext;
    /**
     * Cache keyed by view id. A lookup that finds nothing stores null, so each later call for that
     * id searches the row again.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseRecycleViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        holderContext = context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public View findView(int id) {
        return getView(id);
    }

    public View getRootView() {
        return itemView;
    }

    public View getConvertView() {
        return itemView;
    }

    public BaseRecycleViewHolder setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public BaseRecycleViewHolder setVisible(int id, boolean visible) {
        // false uses GONE rather than INVISIBLE, so the hidden view takes up no space in the
        // layout.
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseRecycleViewHolder setSelected(int id, boolean selected) {
        getView(id).setSelected(selected);
        return this;
    }

    public BaseRecycleViewHolder setTextColor(int id, int color) {
        TextView view = getView(id);
        view.setTextColor(color);
        return this;
    }

    public BaseRecycleViewHolder setTextColor(int id, String color) {
        // Color.parseColor takes "#RRGGBB", "#AARRGGBB" or a named colour, and throws
        // IllegalArgumentException for anything else.
        return setTextColor(id, Color.parseColor(color));
    }

    public BaseRecycleViewHolder setTextColorHex(int id, String color) {
        // Behaves exactly like setTextColor(int, String).
        return setTextColor(id, Color.parseColor(color));
    }

    public BaseRecycleViewHolder setImageUrl(int id, String url) {
        SimpleDraweeView view = getView(id);
        // The view must be a Fresco SimpleDraweeView, which loads the image from the url string.
        view.setImageURI(url);
        return this;
    }

    public BaseRecycleViewHolder loadImage(int id, String url) {
        return setImageUrl(id, url);
    }

    /**
     * Card holders show their card here.
     */
    public void bindData(CommonCardBean<Object> bean, int position) {
    }
}
