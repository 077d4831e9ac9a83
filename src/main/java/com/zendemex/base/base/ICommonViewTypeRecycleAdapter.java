package com.zendemex.base.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The card page adapter: subclasses map each item to a view type, a layout and a holder. A page
 * can add a footer row ("no more") or show one error row in place of the list.
 */
public abstract class ICommonViewTypeRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder> {

    protected Context mContext;
    protected List<T> data = new ArrayList<>();
    private boolean showFooter;
    private boolean showError;

    public ICommonViewTypeRecycleAdapter(Context context) {
        this.mContext = context;
    }

    public abstract int getLayoutId(int viewType);

    public abstract BaseRecycleViewHolder createViewHolderByViewType(View view, int viewType);

    public abstract void bindViewHolderByViewType(BaseRecycleViewHolder holder, int position, int viewType);

    @NonNull
    @Override
    public BaseRecycleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        return createViewHolderByViewType(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecycleViewHolder holder, int position) {
        bindViewHolderByViewType(holder, position, getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        return showError ? 1 : data.size() + (showFooter ? 1 : 0);
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> list) {
        data.clear();
        addAll(list);
    }

    /** refresh replaces the rows; otherwise list is appended. */
    public void setData(boolean refresh, List<T> list) {
        if (refresh) {
            data.clear();
        }
        addAll(list);
    }

    public void addAll(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public boolean hasData() {
        return !data.isEmpty();
    }

    public boolean isShowFooterView() {
        return showFooter;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    public boolean isShowErrorView() {
        return showError;
    }

    /** true shows the one error row in place of the list. */
    public void setEmpty(boolean empty) {
        this.showError = empty;
        notifyDataSetChanged();
    }
}
