/*
 * Binds each HttpServerBean to a list row that shows its name and a checkbox reflecting its
 * checked flag. Each row is inflated from item_change_server, and the holder hands taps on the
 * whole row to the base adapter's onItemClick, so whoever registers a listener on the adapter
 * decides what a tap does.
 */
package com.zendemex.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.debug.HttpServerBean;

import java.util.List;

public class ChangeSeverAdapter extends BaseAdapter<HttpServerBean, ChangeSeverAdapter.ServerHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        // The row is inflated with a null parent, so layout params on the item's root are not
        // resolved against the RecyclerView.
        return new ServerHolder(View.inflate(parent.getContext(), R.layout.item_change_server, null));
    }

    @Override
    public void onBindItemViewHolder(@NonNull ServerHolder holder, int itemType, int position, @NonNull List<Object> payloads) {
        holder.nameText.setText(getItem(position).getName());
        // The checkbox only mirrors the bean's flag and nothing here writes a toggle back, so a
        // change must be made on the bean and then rebound.
        holder.checkBox.setChecked(getItem(position).isChecked());
    }

    public class ServerHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public CheckBox checkBox;

        public ServerHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            checkBox = itemView.findViewById(R.id.checkbox);
            // The first argument is the constant 0 for every row.
            itemView.setOnClickListener(v -> onItemClick(0, ServerHolder.this, v));
        }
    }
}
