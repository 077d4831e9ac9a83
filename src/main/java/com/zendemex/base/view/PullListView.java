/*
 * A RecyclerView that installs a vertical LinearLayoutManager when built, so a caller needs only
 * to set an adapter. It has only the constructor used for inflation from layout XML.
 */
package com.zendemex.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A vertical list. */
public class PullListView extends RecyclerView {

    public PullListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
