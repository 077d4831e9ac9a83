/*
 * Binds received-comment rows from item_receive_comment to MessageDetailBean items. A bind runs
 * only when the item and its author exist. It sets the avatar, nickname, and a time line joining
 * the title with a relative time. The same content-type switch as the praise rows chooses the
 * preview views. Then the ext text, the first cover and the comment text are loaded into the row.
 * The avatar view's tag holds the last URI string loaded into it, and a failed cover load falls
 * back to a colour resource.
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

import java.util.List;
import java.util.Locale;

/**
 * Function :收到评论
 */
public class ReceiveCommentAdapter extends BaseAdapter<MessageDetailBean, ReceiveCommentAdapter.ReceiveCommentHolder> {
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row view itself.
        return new ReceiveCommentAdapter.ReceiveCommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receive_comment, parent, false));
    }

    @Override
    public void onBindItemViewHolder(@NonNull ReceiveCommentAdapter.ReceiveCommentHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        MessageDetailBean commentBean = getItem(position);
        UserBean user = getItem(position).getAuthor();
        MessageDetailBean.ContentBean info = getItem(position).getContent();
        // The block runs only when both the item and its author are non-null; otherwise the row's
        // views are left untouched.
        if (commentBean != null && user != null) {
            // The tag holds the URI string last set on this recycled avatar view. The !=
            // comparison checks references, so the image is reloaded whenever the tag is null or
            // is not the same String instance as the author's current URI.
            if (holder.getAvatar().getTag() == null || holder.getAvatar().getTag() != user.getAvatar().getS()) {
                holder.getAvatar().setImageURI(user.getAvatar().getS());
                holder.getAvatar().setTag(user.getAvatar().getS());
            }
            holder.getName().setText(user.getNickName());
            // Joins title and relative time with one space, formatted under Locale.CHINA whatever
            // the device locale is.
            holder.getTime().setText(String.format(Locale.CHINA, "%s %s", commentBean.getTitle(), TimeUtils.dateAgo(commentBean.getCreateTime())));
            // With no content the preview views are hidden and the comment text is cleared.
            if (info == null) {
                holder.getCover().setVisibility(View.GONE);
                holder.getVideoLogo().setVisibility(View.GONE);
                holder.getAudioLogo().setVisibility(View.GONE);
                holder.getExt().setVisibility(View.GONE);
                holder.getContent().setText("");
                return;
            }
            // Every branch sets all four preview views. Type 1 shows the ext text only, and types
            // 2 and 5 the cover only. Types 3 and 6 show the cover with the audio logo INVISIBLE,
            // which keeps its space but is not drawn. Types 4 and 7 show the cover plus the video
            // logo, and other types hide all four.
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
            // Only the first cover is used. On any exception, such as an empty cover list, the
            // cover falls back to a plain colour resource; the ext text is set before that.
            try {
                if (info.getExt() != null) {
                    holder.getExt().setText(info.getExt().getContent());
                }
                if (info.getCovers() != null) {
                    holder.getCover().setImageURI(info.getCovers().get(0).getImage());
                }
            } catch (Exception e) {
                // Replaces whatever image the recycled cover view held with the colour resource as
                // a plain fill.
                holder.getCover().setImageResource(R.color.ucrop_color_toolbar);
            }
            // Runs after the try block, so the comment text is set even when loading the cover
            // failed.
            holder.getContent().setText(info.getText());
        }
    }

    /**
     * Caches the row's child views, including content, the text view for the comment itself.
     */
    public class ReceiveCommentHolder extends RecyclerView.ViewHolder {
        public ImageView videoLogo, audioLogo;
        public TextView ext;
        public SimpleDraweeView avatar;
        public TextView name;
        public TextView content; // 评论内容
        public TextView time;
        public SimpleDraweeView cover;

        public ReceiveCommentHolder(@NonNull View itemView) {
            super(itemView);
            videoLogo = itemView.findViewById(R.id.iv_video_logo);
            audioLogo = itemView.findViewById(R.id.iv_audio_logo);
            ext = itemView.findViewById(R.id.tv_ext);
            avatar = itemView.findViewById(R.id.user_avatar_iv);
            name = itemView.findViewById(R.id.name_tv);
            content = itemView.findViewById(R.id.content_tv);
            time = itemView.findViewById(R.id.tv_type_time);
            cover = itemView.findViewById(R.id.iv_cover);
            // A row click reports tag 0, this holder and the row view to the adapter's
            // onItemClick.
            itemView.setOnClickListener(v -> {
                onItemClick(0, this, itemView);
            });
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

        public TextView getContent() {
            return content;
        }
    }

}
