/*
 * Base holder for the university feed rows. The constructor routes both the row click and the
 * optional "more" button click through onItemClicked with tag 0. That call reaches the
 * ItemClickListener set later by setListener, and clicks are ignored until one is set. Subclasses
 * fill views in bindData. Two helpers format the label and time line: bindCountText and
 * formatTimeAgo.
 */
package com.norvino.sopan.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvino.sopan.R;
import com.norvino.sopan.bean.UniversityFeedBean;
import com.zendemex.base.view.ImageButton;

import app.home.core.listener.ItemClickListener;
import app.common.StringUtils;

import java.util.List;
import java.util.Locale;

public abstract class UniversityBaseHolder extends RecyclerView.ViewHolder {

    /**
     * Null until setListener runs. onItemClicked checks it, so an early click does nothing.
     */
    public ItemClickListener listener;

    public UniversityBaseHolder(@NonNull View itemView, boolean compactMode) {
        super(itemView);
        // 触发item点击事件
        itemView.setOnClickListener((view) -> {
            onItemClicked(0, this, view);
        });
        // When the layout has a view with id more, compact mode makes it visible and its click
        // follows the row click path. Outside compact mode its visibility stays as the layout sets
        // it.
        ImageButton videoBtn = itemView.findViewById(R.id.more);
        if (videoBtn != null) {
            if (compactMode) {
                videoBtn.setVisibility(View.VISIBLE);
            }
            videoBtn.setOnClickListener((v) -> {
                onItemClicked(0, this, v);
            });
        }
    }

    public abstract void bindData(@NonNull UniversityFeedBean.ListBean item, int position, @NonNull List<Object> payloads);

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void onItemClicked(int tag, RecyclerView.ViewHolder viewHolder, View converView) {
        if (null != listener) {
            listener.onItemClick(tag, viewHolder, converView);
        }
    }

    /**
     * 绑定标签与时间
     */
    public void bindCountText(TextView textView, String label, long createTime) {
        if (StringUtils.isEmpty(label)) {
            textView.setText("" + formatTimeAgo(createTime));
        } else {
            textView.setText(String.format(Locale.CHINA, "%s\u00b7%s", label, formatTimeAgo(createTime)));
        }
    }

    /**
     * 格式化为xx前
     */
    public static String formatTimeAgo(long time) {
        long timeDifference = (System.currentTimeMillis() - time) / 1000;
        // 小于10分钟
        if (timeDifference < 10 * 60) {
            return "刚刚";
        }
        // 小于100分钟
        if (timeDifference < 100 * 60) {
            return (timeDifference / 60) + "分钟前";
        }
        // 小于1天
        if (timeDifference < 24 * 3600) {
            return (timeDifference / 3600) + "小时前";
        }
        // 小于1周
        if (timeDifference < 24 * 3600 * 7) {
            return (timeDifference / (24 * 3600)) + "天前";
        }
        // 小于1月
        if (timeDifference < 24 * 3600 * 30) {
            return (timeDifference / (24 * 3600 * 7)) + "周前";
        }
        // 小于1年
        if (timeDifference < 24 * 3600 * 365) {
            return (timeDifference / (24 * 3600 * 30)) + "月前";
        }
        // 年
        return (timeDifference / (24 * 3600 * 365)) + "年前";
    }
}
