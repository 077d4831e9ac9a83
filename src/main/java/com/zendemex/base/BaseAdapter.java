package com.zendemex.base;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with a paging footer. While canLoading is on, the last row is a "加载中" footer and
 * showing it asks the loading listener for the next page; with canShowNone on and nothing more to
 * load, the footer reads "没有更多了". Subclasses make and bind the item rows.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = -100;
    private static final int TYPE_HEAD = -101;

    private final List<T> items = new ArrayList<>();
    private boolean canLoading;
    private boolean canShowNone;
    private LoadingListener loadingListener;
    /** A row above the items (position 0), when set; item positions then start at 1. */
    private View headView;
    public RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(@NonNull VH holder, int viewType, int position, @NonNull List<Object> payloads);

    /** The view type of item row position. */
    public int getChildViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            return new RecyclerView.ViewHolder(headView) {
            };
        }
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(0, padding, 0, padding);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (getItemViewType(position) == TYPE_HEAD) {
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(canLoading ? "加载中" : "没有更多了");
            if (canLoading && loadingListener != null) {
                holder.itemView.post(loadingListener::onLoading);
            }
            return;
        }
        onBindItemViewHolder((VH) holder, getItemViewType(position), position - headCount(), payloads);
    }

    @Override
    public int getItemViewType(int position) {
        if (headView != null && position == 0) {
            return TYPE_HEAD;
        }
        int index = position - headCount();
        return index >= items.size() ? TYPE_FOOTER : getChildViewType(index);
    }

    private int headCount() {
        return headView == null ? 0 : 1;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headCount() + items.size() + (canLoading || (canShowNone && !items.isEmpty()) ? 1 : 0);
    }

    public void setCanLoading(boolean canLoading) {
        this.canLoading = canLoading;
        notifyDataSetChanged();
    }

    /** Also sets whether the "no more" footer shows. */
    public void setCanLoading(boolean canLoading, boolean canShowNone) {
        this.canShowNone = canShowNone;
        setCanLoading(canLoading);
    }

    public void setCanShowNone(boolean canShowNone) {
        this.canShowNone = canShowNone;
        notifyDataSetChanged();
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /** Taps on item rows of recyclerView go to listener with the row's view type and position. */
    public void setOnItemClickListener(RecyclerView recyclerView, OnItemClickListener listener) {
        this.itemClickListener = listener;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(v -> {
                    int position = recyclerView.getChildAdapterPosition(v) - headCount();
                    if (position >= 0 && position < items.size()) {
                        listener.onItemClick(getChildViewType(position), v, position);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    /** A row's own view (view) was tapped; the listener gets it with the row's position. */
    public void onItemClick(int type, RecyclerView.ViewHolder holder, View view) {
        int position = holder.getAdapterPosition() - headCount();
        if (itemClickListener != null && position >= 0 && position < items.size()) {
            itemClickListener.onItemClick(type, view, position);
        }
    }

    /** Long presses are not listened to; rows report them the same way. */
    public boolean onItemLongClick(int type, RecyclerView.ViewHolder holder, View view) {
        return false;
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public int size() {
        return items.size();
    }

    public void add(T item) {
        items.add(item);
    }

    public void add(int position, T item) {
        items.add(position, item);
    }

    public void addAll(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    public void set(int position, T item) {
        items.set(position, item);
    }

    public T remove(int position) {
        return items.remove(position);
    }

    public void clear() {
        items.clear();
    }

    /** Replaces the items (refresh) or appends to them, then redraws. */
    public void setData(boolean refresh, List<T> list) {
        if (refresh) {
            items.clear();
        }
        addAll(list);
        notifyDataSetChanged();
    }

    public boolean hasData() {
        return !items.isEmpty();
    }

    /** The cursor of the next page; lists paged by cursor override it. */
    public String getLastCursor() {
        return "";
    }

    public interface LoadingListener {
        void onLoading();
    }
}
