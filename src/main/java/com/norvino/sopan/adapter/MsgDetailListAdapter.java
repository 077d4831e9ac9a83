/*
 * Binds MessageDetailBean items into rows through BaseRecycleAdapter's convert and getLayoutId
 * hooks. Each row's delete button is routed to the hosting MessageDetailListActivity.
 */
package com.norvino.sopan.adapter;

import android.content.Context;
import android.view.View;

import com.ixrorel.basic.utils.TimeUtils;
import com.norvino.sopan.R;
import com.norvino.sopan.bean.MessageDetailBean;
import com.norvino.sopan.ui.message.MessageDetailListActivity;
import com.zendemex.base.base.BaseRecycleAdapter;
import com.zendemex.base.base.BaseRecycleViewHolder;

public class MsgDetailListAdapter extends BaseRecycleAdapter<MessageDetailBean> {

    public MsgDetailListAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(BaseRecycleViewHolder holder, MessageDetailBean bean, final int position) {
        holder.setText(R.id.tv_message_title, bean.getTitle());
        // A null content shows an empty string instead of null.
        holder.setText(R.id.tv_message_content, bean.getContent() != null ? bean.getContent().getText() : "");
        holder.setText(R.id.tv_message_time, TimeUtils.formatDateTime(bean.getCreateTime()));
        // Every bind sets a new listener that captures this bind's position. Outside a
        // MessageDetailListActivity the tap does nothing.
        holder.getView(R.id.btn_detail_message_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof MessageDetailListActivity){
                    ((MessageDetailListActivity)context).showDeleteDialog(position);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_message_detail_layout;
    }
}
