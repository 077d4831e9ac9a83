/*
 * Shows search suggestion strings as single-line TextViews built in code, each with a search icon
 * on its left. Every literal occurrence of the current keyword inside a suggestion is coloured.
 * setKeyword stores the text to match, and highlightKeyword reads it again on each bind. A new
 * keyword therefore only shows once the rows are bound again.
 */
package com.norvino.sopan.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.UIUtils;
import com.norvino.sopan.R;
import com.zendemex.base.BaseAdapter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Function: 搜索联想
 */

public class SearchAssociateAdapter extends BaseAdapter<String, SearchAssociateAdapter.SearchAssociateHolder> {

    /**
     * The text to highlight, read on every bind rather than kept per row.
     */
    public String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The row has no layout file. Text size 14 is in sp, the TextView default unit, and the
        // icon padding of 11dp and the side margins of 23dp are converted to pixels with
        // UIUtils.dp2px.
        TextView label = new TextView(parent.getContext());
        label.setTextColor(0xff3f0000);
        label.setTextSize(14);
        label.setMaxLines(1);
        label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_edit_search, 0, 0, 0);
        label.setCompoundDrawablePadding(UIUtils.dp2px(parent.getContext(), 11));

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = layoutParams.leftMargin = UIUtils.dp2px(parent.getContext(), 23);
        label.setLayoutParams(layoutParams);
        return new SearchAssociateHolder(label);
    }

    @Override
    public void onBindItemViewHolder(@NonNull SearchAssociateAdapter.SearchAssociateHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        holder.getLabel().setText(
                highlightKeyword(getItem(position))
        );
    }

    /**
     * The parameter is the suggestion text, and the field of the same name supplies the pattern.
     * Pattern.quote makes regex characters match literally, so "a.b" matches only "a.b". Example:
     * keyword "ab" on "abcab" finds ranges 0 to 2 and 3 to 5 and colours both.
     */
    private SpannableString highlightKeyword(String keyword) {
        SpannableString spannableString = new SpannableString(keyword);
        try {
            // 按字面匹配关键词
            Pattern pattern = Pattern.compile(Pattern.quote(this.keyword));
            Matcher matcher = pattern.matcher(spannableString);

            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();

                // 设置关键词的颜色
                spannableString.setSpan(
                        new ForegroundColorSpan(0xffb582ff),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        } catch (Exception e) {
            // With a null keyword, quoting throws. The trace is printed and the suggestion is
            // returned without any spans.
            e.printStackTrace();
        }
        return spannableString;
    }

    public class SearchAssociateHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public SearchAssociateHolder(@NonNull TextView itemView) {
            super(itemView);
            label = itemView;
            itemView.setOnClickListener(v -> {
                onItemClick(0, this, v);
            });
        }

        public TextView getLabel() {
            return label;
        }
    }
}
