package com.norvino.sopan.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.R;
import com.norvino.sopan.bean.UniversityFeedBean;

import java.util.List;

/**
 * An article row with its first cover beside (or, in the big-image layout, above) the text.
 * smallImageMode rows come from lists that show every article this way.
 */
public class UniversityOneSmallImageHolder extends UniversityOnlyTextHolder {
    public SimpleDraweeView coverView;
    public boolean smallImageMode;

    public UniversityOneSmallImageHolder(@NonNull View itemView, boolean compactMode, boolean smallImageMode) {
        super(itemView, compactMode);
        this.smallImageMode = smallImageMode;
        coverView = itemView.findViewById(R.id.iv_cover);
    }

    @Override
    public void bindData(@NonNull UniversityFeedBean.ListBean item, int position, @NonNull List<Object> payloads) {
        super.bindData(item, position, payloads);
        if (item.content.covers != null && !item.content.covers.isEmpty()) {
            coverView.setImageURI(item.content.covers.get(0).image);
        } else {
            coverView.setImageURI((String) null);
        }
    }
}
