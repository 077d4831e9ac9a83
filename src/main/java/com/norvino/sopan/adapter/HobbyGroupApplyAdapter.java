/*
 * Lists applications to join a hobby group, one inflated row each. A row shows an avatar, a name,
 * an optional message, a "申请加入<group>" (applied to join) line, and either an action button or a
 * status label. The bean's type decides between the button and the label. Taps on the avatar and
 * the action button go through BaseAdapter's onItemClick with the tapped view, so the host tells
 * them apart by the view.
 */
package com.norvino.sopan.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.R;
import com.norvino.sopan.bean.HobbyApplyWrapperBean;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.view.SubmitButton;

import java.util.List;
import java.util.Locale;

public class HobbyGroupApplyAdapter extends BaseAdapter<HobbyApplyWrapperBean, HobbyGroupApplyAdapter.ApplyViewHolder> {


    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ApplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hobby_apply, parent, false));
    }

    @Override
    public void onBindItemViewHolder(@NonNull ApplyViewHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        // The bean and its avatar must be non-null, since both are dereferenced without a check.
        HobbyApplyWrapperBean bean = getItem(position);

        holder.getAvatar(holder).setImageURI(bean.getAvatar().getM());
        holder.getNameView(holder).setText(bean.getNickName());
        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the message
        // view.
        if (TextUtils.isEmpty(bean.getInviteContent())) {
            holder.getDescView(holder).setVisibility(View.GONE);
        } else {
            holder.getDescView(holder).setVisibility(View.VISIBLE);
            holder.getDescView(holder).setText(bean.getInviteContent());
        }
        holder.getInviteView(holder).setText(String.format(Locale.CHINA, "申请加入%s", bean.getGroupName()));
        // Type 0 shows the label 已忽略 (ignored) and type 2 shows 已同意 (agreed) in place of the
        // button. Any other type shows the button and hides the label.
        if (bean.getType() == 0 || bean.getType() == 2) {
            holder.getActionButton(holder).setVisibility(View.GONE);
            holder.getStatusView(holder).setVisibility(View.VISIBLE);
            holder.getStatusView(holder).setText(bean.getType() == 0 ? "已忽略" : "已同意");
        } else {
            // Both views are set in each branch because a recycled holder may carry the other
            // state.
            holder.getActionButton(holder).setVisibility(View.VISIBLE);
            holder.getStatusView(holder).setVisibility(View.GONE);
        }
    }

    public class ApplyViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;

        public TextView nameView, descView, inviteView;
        public SubmitButton actionButton;

        public SimpleDraweeView getAvatar(ApplyViewHolder holder) {
            return holder.avatar;
        }

        public TextView getNameView(ApplyViewHolder holder) {
            return holder.nameView;
        }

        public TextView getDescView(ApplyViewHolder holder) {
            return holder.descView;
        }

        public TextView getInviteView(ApplyViewHolder holder) {
            return holder.inviteView;
        }

        public SubmitButton getActionButton(ApplyViewHolder holder) {
            return holder.actionButton;
        }

        public TextView getStatusView(ApplyViewHolder holder) {
            return holder.statusView;
        }

        public TextView statusView;

        public ApplyViewHolder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.tv_name);
            inviteView = itemView.findViewById(R.id.tv_invite);
            descView = itemView.findViewById(R.id.tv_content);
            actionButton = itemView.findViewById(R.id.btn_action);
            statusView = itemView.findViewById(R.id.btn_status);

            // Each listener passes its own view, letting the host tell an avatar tap from an
            // action tap.
            avatar.setOnClickListener(view -> HobbyGroupApplyAdapter.this.onItemClick(0, ApplyViewHolder.this, avatar));
            actionButton.setOnClickListener(view -> HobbyGroupApplyAdapter.this.onItemClick(0, ApplyViewHolder.this, actionButton));
        }
    }
}
