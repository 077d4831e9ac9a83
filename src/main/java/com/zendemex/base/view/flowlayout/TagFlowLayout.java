/*
 * Shows a TagAdapter's items as child views, one per position in order, each built by the
 * adapter's getView. setAdapter needs a non-null adapter, and it drops every current child before
 * adding any. The adapter's notifyDataChanged runs setAdapter again, which rebuilds all tags.
 */
package com.zendemex.base.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A FlowLayout that shows its adapter's tags.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter<?> adapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.onChanged = () -> {
            // The check stops an adapter this layout has since replaced from rebuilding it when
            // that adapter is notified.
            if (this.adapter == adapter) {
                setAdapter(adapter);
            }
        };
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTag(adapter, i);
        }
    }

    private <T> void addTag(TagAdapter<T> adapter, int position) {
        addView(adapter.getView(this, position, adapter.getItem(position)));
    }
}
