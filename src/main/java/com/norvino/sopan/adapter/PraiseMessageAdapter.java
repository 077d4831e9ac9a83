/*
 * Binds message rows from item_praise_message to MessageDetailBean items. Each bind fills the
 * author's avatar, nickname, relative time and title. It then uses the content type to choose
 * which of four preview views to show: cover, video logo, audio logo and ext text. Finally it
 * loads the first cover and the ext text into them. A row click is reported to the base adapter's
 * onItemClick with tag 0.
 */
package com.norvino.sopan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.R;
import com.norvino.sopan.bean.MessageDetailBean;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.bean.UserBean;

import app.common.Logger;

import java.util.List;

/**
 * @describe: 点赞消息类
 */
public class PraiseMessageAdapter extends BaseAdapter<MessageDetailBean, PraiseMessageAdapter.PraiseMessageHolder> {
    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new PraiseMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_praise_message, parent, false));
    }

    @Override
    public void onBindItemViewHolder(@NonNull PraiseMessageHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        // The bind returns before touching any view when the item or its author is null, and later
        // steps read both without further checks.
        MessageDetailBean message = getItem(position);
        if (message == null) {
            return;
        }
        UserBean user = getItem(position).getAuthor();
        if (user == null) {
            return;
        }
        // The avatar URI comes from getS() of the author's avatar, loaded through the Drawee view.
        holder.getAvatar().setImageURI(user.getAvatar().getS());
        holder.getName().setText(user.getNickName());
        // TimeUtils.dateAgo turns the message's create time into the relative text shown in the
        // time view.
        holder.getTime().setText(TimeUtils.dateAgo(message.getCreateTime()));
        holder.getTips().setText(message.getTitle());

        MessageDetailBean.ContentBean info = message.getContent();
        // With no content the switch below never runs, so all four preview views are hidden here.
        if (info == null) {
            holder.getCover().setVisibility(View.GONE);
            holder.getVideoLogo().setVisibility(View.GONE);
            holder.getAudioLogo().setVisibility(View.GONE);
            holder.getExt().setVisibility(View.GONE);
            return;
        }
        // Every branch sets all four preview views, so a recycled row never keeps visibility from
        // an earlier bind. Type 1 shows only the ext text, and types 2 and 5 only the cover. Types
        // 3 and 6 show the cover with the audio logo INVISIBLE, which keeps its layout space but
        // draws nothing. Types 4 and 7 show the cover with the video logo, and any other type
        // hides all four.
        switch (info.getContentType()) {
            case 1:
                holder.getCover().setVisibility(View.GONE);
                holder.getVideoLogo().setVisibility(View.GONE);
                holder.getAudioLogo().setVisibility(View.GONE);
                holder.getExt().setVisibility(View.VISIBLE);
                break;
            case 2:
            case 5:
                holder.getCover().setVisibility(View.VISIBLE);
                holder.getVideoLogo().setVisibility(View.GONE);
                holder.getAudioLogo().setVisibility(View.GONE);
                holder.getExt().setVisibility(View.GONE);
                break;
            case 3:
            case 6:
                holder.getCover().setVisibility(View.VISIBLE);
                holder.getVideoLogo().setVisibility(View.GONE);
                holder.getAudioLogo().setVisibility(View.INVISIBLE);
                holder.getExt().setVisibility(View.GONE);
                break;
            case 4:
            case 7:
                holder.getCover().setVisibility(View.VISIBLE);
                holder.getVideoLogo().setVisibility(View.VISIBLE);
                holder.getAudioLogo().setVisibility(View.GONE);
                holder.getExt().setVisibility(View.GONE);
                break;
            default:
                holder.getCover().setVisibility(View.GONE);
                holder.getVideoLogo().setVisibility(View.GONE);
                holder.getAudioLogo().setVisibility(View.GONE);
                holder.getExt().setVisibility(View.GONE);
                break;
        }
        // Only the first cover is used, and an empty cover list is skipped.
        try {
            if (info.getCovers() != null && !info.getCovers().isEmpty()) {
                holder.getCover().setImageURI(info.getCovers().get(0).getImage());
            }
            if (info.getExt() != null) {
                // The ext text is set even when the switch above hid the ext view, for example for
                // type 2.
                holder.getExt().setText(info.getExt().getContent());
            }
        } catch (Exception e) {
            // An exception here is only logged, so the views keep the visibility the switch gave
            // them.
            Logger.e("somao--", "   点赞 content内容报错 ");
        }
    }

    /**
     * Looks up each child view once, so every later bind reuses the same references.
     */
    public class PraiseMessageHolder extends RecyclerView.ViewHolder {
        public ImageView videoLogo, audioLogo;
        public TextView ext;
        public SimpleDraweeView avatar;
        public TextView name;
        public TextView time;
        public TextView tips;
        public SimpleDraweeView cover;

        public PraiseMessageHolder(@NonNull View itemView) {
            super(itemView);
            videoLogo = itemView.findViewById(R.id.iv_video_logo);
            audioLogo = itemView.findViewById(R.id.iv_audio_logo);
            ext = itemView.findViewById(R.id.tv_ext);
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.tv_name);
            time = itemView.findViewById(R.id.tv_time);
            tips = itemView.findViewById(R.id.tips);
            cover = itemView.findViewById(R.id.iv_cover);
            // A row click reports tag 0, this holder and the row view to the adapter's
            // onItemClick.
            itemView.setOnClickListener(v -> onItemClick(0, this, itemView));
        }

        public SimpleDraweeView getAvatar() {
            return avatar;
        }

        public TextView getName() {
            return name;
        }

        public TextView getTime() {
            return time;
        }

        public TextView getTips() {
            return tips;
        }

        public SimpleDraweeView getCover() {
            return cover;
        }

        public ImageView getVideoLogo() {
            return videoLogo;
        }

        public ImageView getAudioLogo() {
            return audioLogo;
        }

        public TextView getExt() {
            return ext;
        }
    }
}
