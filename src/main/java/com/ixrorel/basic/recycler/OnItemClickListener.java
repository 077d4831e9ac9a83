package com.ixrorel.basic.recycler;

import android.view.View;

/**
 * A tap on a list row: its view type, its view and its adapter position.
 */
public interface OnItemClickListener {
    void onItemClick(int viewType, View itemView, int position);
}
