package app.home.core.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A tap in a list row: a tag for what was tapped, the row's holder and the tapped view.
 */
public interface ItemClickListener {
    void onItemClick(int tag, RecyclerView.ViewHolder holder, View view);
}
