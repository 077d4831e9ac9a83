/*
 * Binds group members into a list of inflated rows, each showing the member's avatar and nickname.
 * Null items are skipped. The holders attach no click listeners of their own.
 */
package com.norvino.sopan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.R;
import com.norvino.sopan.bean.HobbyChildWrapperBean;
import com.zendemex.base.BaseAdapter;

import java.util.List;

public class HobbyManageAdapter extends BaseAdapter<HobbyChildWrapperBean, HobbyManageAdapter.MemberViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hobby_manage_member, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(@NonNull MemberViewHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        HobbyChildWrapperBean bean = getItem(position);
        if (bean == null) {
            return;
        }
        // memberResponse and its avatar must be non-null, as both are dereferenced without a
        // check. The avatar's getS value is used as the image URI.
        holder.getAvatar(holder).setImageURI(bean.getMemberResponse().getAvatar().getS());
        holder.getNameView(holder).setText(bean.getMemberResponse().getNickName());

    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looks up the avatar and name views once per holder, so binding does no view searches.
         */
        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.tv_name);
        }

        public SimpleDraweeView avatar;
        public TextView nameView;

        public SimpleDraweeView getAvatar(MemberViewHolder holder) {
            return holder.avatar;
        }

        public TextView getNameView(MemberViewHolder holder) {
            return holder.nameView;
        }
    }

}
