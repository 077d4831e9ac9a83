package com.zendemex.base.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.ixrorel.basic.http.internal.InternalTask;

import com.ixrorel.basic.recycler.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-layout list adapter: rows of getLayoutId() bound by convert. Built with a footer count, the
 * last row is a footer of view type 17 that subclasses create in onCreateViewHolder. The boolean
 * constructor is the one banner pages use.
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder> {

    public static final int TYPE_FOOTER = 17;

    protected Context mContext;
    protected Context mcontext;
    protected Context context;
    protected List<T> list = new ArrayList<>();
    /** The last item of the latest page set or added. */
    protected T lastData;
    private OnItemClickListener onItemClickListener;
    protected boolean isBanner;
    protected int footerCount;

    public BaseRecycleAdapter(Context context) {
        this.mContext = context;
        this.mcontext = context;
        this.context = context;
    }

    public BaseRecycleAdapter(Context context, boolean isBanner) {
        this(context);
        this.isBanner = isBanner;
    }

    public BaseRecycleAdapter(Context context, int footerCount) {
        this(context);
        this.footerCount = footerCount;
    }

    public abstract int getLayoutId();

    public abstract void convert(BaseRecycleViewHolder holder, T bean, int position);

    @NonNull
    @Override
    public BaseRecycleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseRecycleViewHolder(LayoutInflater.from(mcontext).inflate(getLayoutId(), parent, false), mcontext);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecycleViewHolder holder, int position) {
        if (position < list.size()) {
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(getItemViewType(current), v, current);
                    }
                });
            }
            convert(holder, list.get(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position >= list.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public int getItemCount() {
        return list.size() + footerCount;
    }

    /** Replaces the rows. */
    public void setData(List<T> data) {
        setData(true, data);
    }

    /** refresh replaces the rows; otherwise data is appended. */
    public void setData(boolean refresh, List<T> data) {
        if (refresh) {
            list.clear();
            lastData = null;
        }
        if (data != null) {
            list.addAll(data);
            if (!data.isEmpty()) {
                lastData = data.get(data.size() - 1);
            }
        }
        notifyDataSetChanged();
    }

    public void addAll(List<T> data) {
        setData(false, data);
    }

    /** refresh replaces the rows; otherwise data is appended. */
    public void addAll(boolean refresh, List<T> data) {
        setData(refresh, data);
    }

    /** Replaces the rows. */
    public void replace(List<T> data) {
        setData(true, data);
    }

    public List<T> getData() {
        return list;
    }

    public T getPostionData(int position) {
        return list.get(position);
    }

    public void removeItem(int position) {
        removeItemAt(position);
    }

    public void clear() {
        list.clear();
        lastData = null;
        notifyDataSetChanged();
    }

    /** Taps on rows go to listener with the row's view type, view and position. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void removeItemAt(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }

    public boolean hasData() {
        return !list.isEmpty();
    }

    public List<T> getItems() {
        return list;
    }

    public List<T> getList() {
        return list;
    }

    public T getItem(int position) {
        return list.get(position);
    }

    /** The cursor of the next page: the id of the last item loaded, "0" before any. */
    public String getLastId() {
        if (lastData == null) {
            return "0";
        }
        JsonElement item = InternalTask.gson.toJsonTree(lastData);
        if (item.isJsonObject() && item.getAsJsonObject().has("id")) {
            return item.getAsJsonObject().get("id").getAsString();
        }
        return "0";
    }

    public String getLastCursor() {
        return getLastId();
    }
}
