/*
 * Shows comments as rows with an avatar, a name line, a date and the content, inflating one layout
 * per row. The name line takes one of three forms, chosen in onBindItemViewHolder. The current
 * user's own comment gets a role tag and a "name:" label, a reply gets "from回复to：" built by
 * buildReplyText, and a top-level comment gets "name：". Row taps, avatar taps and long presses are
 * reported through BaseAdapter's onItemClick and onItemLongClick.
 */
package com.norvino.sopan.adapter;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.R;
import com.norvino.sopan.bean.AuthorBean;
import com.norvino.sopan.bean.CommentBean;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.dao.CurrentData;

import app.common.StringUtils;

import java.util.List;
import java.util.Locale;

public class GroupNewsDetailsCommentAdapter extends BaseAdapter<CommentBean, GroupNewsDetailsCommentAdapter.CommentViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_group_news_details_comment, null);
        // View.inflate with a null root drops the layout's own root layout params, so width and
        // height are set here explicitly.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(@NonNull CommentViewHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        CommentBean bean = getItem(position);
        if (bean == null) {
            return;
        }

        // Without an author, only the date and content below are set, and the avatar, tag and name
        // views keep what they last showed.
        if (bean.getAuthor() != null) {
            if (bean.getAuthor().getAvatar() != null) {
                holder.getAvatar(holder).setImageURI(bean.getAuthor().getAvatar().getS());
            }
            // A role of -1 never shows the tag. A role of 0 picks 咨询师, and any other value picks
            // 倾听师.
            int role = CurrentData.consultantType();
            // The current user's own comments always get the tag and the plain "name:" form, even
            // when they are replies. The comment author's display id must be non-null here.
            if (bean.getAuthor().getDisplayId().equals(CurrentData.user().isLogin() ? CurrentData.user().getMemberBean().displayId : null) && role != -1) {
                holder.getTagView(holder).setVisibility(View.VISIBLE);
                holder.getTagView(holder).setText(role == 0 ? "咨询师" : "倾听师");
                // This form uses an ASCII colon, while the other two forms use the full-width "：".
                holder.getNameView(holder).setText(bean.getAuthor().getNickName() + ":");
            } else {
                // The tag is hidden explicitly because recycled holders may come from rows that
                // showed it.
                holder.getTagView(holder).setVisibility(View.GONE);
                // A comment counts as a reply when StringUtils.isNotEmpty accepts its parentId and
                // that id is not "0"; otherwise it is shown in the top-level form.
                if (StringUtils.isNotEmpty(bean.getParentId()) && !bean.getParentId().equals("0")) {
                    holder.getNameView(holder).setText(buildReplyText(bean.getAuthor().getNickName(), bean.getToAuthor()));
                } else {
                    holder.getNameView(holder).setText(String.format(Locale.CHINA, "%s：", bean.getAuthor().getNickName()));
                }
            }
        }
        holder.getDateView(holder).setText(TimeUtils.dateAgo(bean.getCreateTime()));
        holder.getContentView(holder).setText(bean.getContent());
    }

    /**
     * Returns null for a null sender name, and falls back to "name：" when the target author or its
     * nickname is missing. Otherwise it colours the two characters right after the sender's name,
     * which are 回复. For fromName "AB" and target "CD" the text is "AB回复CD：" and the span covers
     * indices 2 to 4.
     */
    private SpannableString buildReplyText(String fromName, AuthorBean toAuthor) {
        if (fromName == null) {
            return null;
        }
        if (toAuthor == null || toAuthor.getNickName() == null) {
            return new SpannableString(String.format(Locale.CHINA, "%s：", fromName));
        }
        String content = String.format(Locale.CHINA, "%s回复%s：", fromName, toAuthor.getNickName());
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(0xFF334054), fromName.length(), fromName.length() + 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatar;
        public TextView nameView;
        public TextView dateView;
        public TextView contentView, tagView;

        public SimpleDraweeView getAvatar(CommentViewHolder holder) {
            return holder.avatar;
        }

        public TextView getTagView(CommentViewHolder holder) {
            return holder.tagView;
        }

        public TextView getNameView(CommentViewHolder holder) {
            return holder.nameView;
        }

        public TextView getDateView(CommentViewHolder holder) {
            return holder.dateView;
        }

        public TextView getContentView(CommentViewHolder holder) {
            return holder.contentView;
        }

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.tv_name);
            dateView = itemView.findViewById(R.id.tv_date_time);
            contentView = itemView.findViewById(R.id.tv_content);
            tagView = itemView.findViewById(R.id.tv_tag1);
            // Row and avatar taps both report 0 with the tapped view, so the handler tells them
            // apart by the view.
            itemView.setOnClickListener(view -> GroupNewsDetailsCommentAdapter.this.onItemClick(0, CommentViewHolder.this, view));
            avatar.setOnClickListener(view -> GroupNewsDetailsCommentAdapter.this.onItemClick(0, CommentViewHolder.this, view));
            // Returning true consumes the long press, so no ordinary click follows it.
            itemView.setOnLongClickListener(view -> {
                GroupNewsDetailsCommentAdapter.this.onItemLongClick(0, CommentViewHolder.this, view);
                return true;
            });
        }
    }
}
