package app.home.core.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvino.sopan.adapter.UniversityAdapter;

import app.home.core.listener.ItemClickListener;

/**
 * Hands the taps of an article row to its adapter, which tells the list's item click listener.
 */
public class UniversityClickListener implements ItemClickListener {
    private final UniversityAdapter adapter;

    public UniversityClickListener(UniversityAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(int tag, RecyclerView.ViewHolder holder, View view) {
        adapter.onItemClick(tag, holder, view);
    }
}
