package com.norvino.sopan.holder;

import android.content.Context;
import android.view.View;

import com.zendemex.base.base.BaseRecycleViewHolder;

/**
 * The loading footer row of a list (view_item_loading); its adapter shows and hides it.
 */
public class FootViewHolder extends BaseRecycleViewHolder {
    public FootViewHolder(View itemView, Context context) {
        super(itemView, context);
    }
}
