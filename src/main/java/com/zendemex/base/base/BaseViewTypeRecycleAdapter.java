/*
 * A list adapter whose row layouts come from getLayoutId(viewType). When hasFooter is on,
 * getItemCount adds one row after the items, and onBindViewHolder sends that last position to
 * convertFooter and every other position to convertNormal with its item. setData, addData and
 * addAll all either replace or append and then redraw the whole list; setHasFooter also redraws.
 * getItemViewType is not overridden here, so unless a subclass overrides it, every row, including
 * the footer, has view type 0.
 */
package com.zendemex.base.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with several row layouts (getLayoutId(viewType)) and an optional footer row at
 * the end, bound by convertFooter; the other rows are bound by convertNormal.
 */
public abstract class BaseViewTypeRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder> {
    private com.ixrorel.basic.recycler.OnItemClickListener itemClickListener;

    protected Context mContext;
    protected List<T> items = new ArrayList<>();
    /**
     * Set by the paging fragments through setHasFooter after each page arrives.
     */
    protected boolean hasFooter;

    public BaseViewTypeRecycleAdapter(Context context) {
        this.mContext = context;
    }

    public abstract int getLayoutId(int viewType);

    public abstract void convertNormal(BaseRecycleViewHolder holder, T bean, int position);

    public void convertFooter(BaseRecycleViewHolder holder, int position) {
    }

    @NonNull
    @Override
    public BaseRecycleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer is inflated through the same getLayoutId call, so getLayoutId must return a
        // footer layout for whatever view type the footer row has.
        return new BaseRecycleViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false), mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecycleViewHolder holder, int position) {
        // The footer is always the last position. With 5 items and a footer, getItemCount is 6 and
        // position 5 goes to convertFooter.
        if (hasFooter && position == getItemCount() - 1) {
            convertFooter(holder, position);
        } else {
            convertNormal(holder, items.get(position), position);
            // Only item rows get a click listener here; the footer never gets one from this
            // method.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(getItemViewType(position), v, position));
            }
        }
    }

    /** Told of a tap on a row (not the footer). */
    public void setOnItemClickListener(com.ixrorel.basic.recycler.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The footer counts as a row only while hasFooter is true, so an empty list with the
        // footer on shows just the footer.
        return items.size() + (hasFooter ? 1 : 0);
    }

    public boolean hasFooter() {
        return hasFooter;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /** refresh replaces the rows; otherwise data is appended. */
    public void setData(boolean refresh, List<T> data) {
        if (refresh) {
            // On refresh the list is cleared first, so a refresh with null data leaves it empty.
            items.clear();
        }
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(boolean refresh, List<T> data) {
        // Same as setData.
        setData(refresh, data);
    }

    public void addAll(boolean refresh, List<T> data) {
        setData(refresh, data);
    }

    public List<T> getData() {
        return items;
    }

    public void clear() {
        // Clears only the rows; the footer flag stays as it was.
        items.clear();
        notifyDataSetChanged();
    }

    public boolean hasData() {
        return !items.isEmpty();
    }
}
