/*
 * Binds system message rows from layout_system_message_item to MessageDetailBean items, and takes
 * a fallback avatar URI through its constructor. Each bind sets the avatar, relative time and
 * title. The content then decides visibility. The cover is shown only when the first cover has a
 * non-empty image, and the body text only when it is non-empty. The jump link is shown when a jump
 * URL or a scheme is present. A row click is reported to the base adapter's onItemClick with tag
 * 0.
 */
package com.norvino.sopan.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.R;
import com.norvino.sopan.bean.MessageDetailBean;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.bean.UserBean;

import java.util.List;

/**
 * Function : 系统消息
 */
public class SystemMessageAdapter extends BaseAdapter<MessageDetailBean, SystemMessageAdapter.SystemMessageHolder> {
    /**
     * Avatar URI shown when the message has no sender, or the sender has no avatar object.
     */
    public String defaultAvatar;
    public SystemMessageAdapter(String avatar){
        defaultAvatar=avatar;
    }
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        return new SystemMessageAdapter.SystemMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_system_message_item, parent, false));
    }

    @Override
    public void onBindItemViewHolder(@NonNull SystemMessageHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        // A null item returns before any view is set.
        MessageDetailBean commentBean = getItem(position);
        if (commentBean == null) {
            return;
        }
        UserBean sender = getItem(position).getAuthor();
        if (sender != null && sender.getAvatar() != null) {
            holder.getAvatar().setImageURI(sender.getAvatar().getS());
        } else {
            holder.getAvatar().setImageURI(defaultAvatar);
        }
        holder.getTime().setText(TimeUtils.dateAgo(commentBean.getCreateTime()));
        // Any exception inside the block is printed and ends the bind, so views after the failing
        // step keep whatever an earlier bind gave them.
        try {
            MessageDetailBean.ContentBean content = commentBean.getContent();

            holder.getTime().setText(TimeUtils.dateAgo(commentBean.getCreateTime()));
            holder.getTitle().setText(commentBean.getTitle());

            // A null content hides the cover, body text and jump link.
            if (content != null) {
                // Only the first cover is checked. A missing or empty list or an empty image hides
                // the cover.
                if(content.getCovers()==null||content.getCovers().isEmpty()||TextUtils.isEmpty(content.getCovers().get(0).getImage())){
                    holder.getCover().setVisibility(View.GONE);
                }else{
                    holder.getCover().setVisibility(View.VISIBLE);
                    holder.getCover().setImageURI(content.getCovers().get(0).getImage());
                }
                // Body text is shown only when non-empty and hidden otherwise, so a recycled row
                // never shows stale text with a blank body.
                if (!TextUtils.isEmpty(content.getText())) {
                    holder.getContent().setVisibility(View.VISIBLE);
                    holder.getContent().setText(content.getText());
                } else {
                    holder.getContent().setVisibility(View.GONE);
                }
                // The jump link is visible when either the jump URL or the scheme is non-empty.
                // The jump URL is checked first, but both branches end the same way.
                if (!TextUtils.isEmpty(content.getJumpUrl())){
                    holder.getJumpUrl().setVisibility(View.VISIBLE);
                }else if (!TextUtils.isEmpty(content.getScheme())){
                    holder.getJumpUrl().setVisibility(View.VISIBLE);
                }else{
                    holder.getJumpUrl().setVisibility(View.GONE);
                }
            } else {
                holder.getCover().setVisibility(View.GONE);
                holder.getContent().setVisibility(View.GONE);
                holder.getJumpUrl().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the row's child views; every view read during binding is found once here.
     */
    public class SystemMessageHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public TextView title;
        public TextView content;
        public FrameLayout bottomLayout;
        public TextView time;
        public TextView jumpUrl;
        public SimpleDraweeView cover;

        public SystemMessageHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            cover = itemView.findViewById(R.id.iv_cover);
            bottomLayout = itemView.findViewById(R.id.layout_bottom);
            time = itemView.findViewById(R.id.tv_time);
            jumpUrl = itemView.findViewById(R.id.tv_jump_url);
            // A row click reports tag 0, this holder and the clicked view to the adapter's
            // onItemClick.
            itemView.setOnClickListener(v -> onItemClick(0, this, v));
        }

        public SimpleDraweeView getAvatar() {
            return avatar;
        }

        public TextView getTime() {
            return time;
        }

        public TextView getTitle() {
            return title;
        }

        public SimpleDraweeView getCover() {
            return cover;
        }

        public TextView getContent() {
            return content;
        }

        public TextView getJumpUrl() {
            return jumpUrl;
        }
    }
}
