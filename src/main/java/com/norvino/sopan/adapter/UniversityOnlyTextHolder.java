/*
 * Binds a feed item's title and an author-and-time line into two text views found once in the
 * constructor; the cover holders call this bindData first and then set their image.
 */
package com.norvino.sopan.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norvino.sopan.R;
import com.norvino.sopan.bean.UniversityFeedBean;

import java.util.List;

/**
 * An article row of text only: title, then author and age.
 */
public class UniversityOnlyTextHolder extends UniversityBaseHolder {
    public TextView titleView;
    public TextView countView;

    public UniversityOnlyTextHolder(@NonNull View itemView, boolean compactMode) {
        super(itemView, compactMode);
        titleView = itemView.findViewById(R.id.tv_title);
        countView = itemView.findViewById(R.id.tv_count);
    }

    @Override
    public void bindData(@NonNull UniversityFeedBean.ListBean item, int position, @NonNull List<Object> payloads) {
        UniversityFeedBean.Content content = item.content;
        titleView.setText(content.title);
        // The author name is null when either author or authorInfo is missing, and bindCountText
        // then gets that null along with publishTime.
        String author = content.author != null && content.author.authorInfo != null ? content.author.authorInfo.authorName : null;
        bindCountText(countView, author, content.publishTime);
    }
}
