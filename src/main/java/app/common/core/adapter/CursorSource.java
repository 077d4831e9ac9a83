package app.common.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are one layout; subclasses bind each row. Lists paged by cursor
 * override getLastCursor with the cursor of the next page.
 */
public abstract class CursorSource<T> extends RecyclerView.Adapter<ViewHolder> {

    protected final Context context;
    private final List<T> items = new ArrayList<>();

    public CursorSource(Context context) {
        this.context = context;
    }

    public abstract int getLayoutId();

    public abstract void bindItem(ViewHolder holder, T item, int position);

    /** Replaces the items (refresh) or appends to them, then redraws. */
    public void setData(boolean refresh, List<T> list) {
        if (refresh) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Empties the list, so the next page starts from the first cursor. */
    public void reset() {
        items.clear();
        notifyDataSetChanged();
    }

    public String getLastCursor() {
        return "";
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindItem(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
