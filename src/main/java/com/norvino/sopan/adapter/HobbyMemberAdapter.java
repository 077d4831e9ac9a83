/*
 * Lists the members of a hobby group with an avatar, a nickname and one action button. The
 * button's text and visibility depend on whether the viewer manages the group and whether the row
 * is the viewer's own. The isManager flag given to the constructor is read on every bind.
 * getRoleLabel and findNextRoleIndex read the item list by position to label roles and to find
 * where the next run of equal role names begins. Row and button taps go through BaseAdapter's
 * onItemClick with the tapped view.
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
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.SubmitButton;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HobbyMemberAdapter extends BaseAdapter<HobbyChildWrapperBean, HobbyMemberAdapter.MemberViewHolder> {

    public boolean isManager;

    public HobbyMemberAdapter(boolean isManager) {
        this.isManager = isManager;
    }

    public String getRoleLabel(int position) {
        // Maps the member type to a label. Types 1 and 2 give 创建者 (creator), types 3, 20 and 21
        // give 老师 (teacher), and any other type gives 成员 (member). Returns null for a null or
        // empty list; otherwise position must be in range.
        if (getItems() == null || getItems().isEmpty()) {
            return null;
        }
        if (getItems().get(position).getType() == 1 || getItems().get(position).getType() == 2) {
            return "创建者";
        } else if (getItems().get(position).getType() == 3 || getItems().get(position).getType() == 20 || getItems().get(position).getType() == 21) {
            return "老师";
        } else {
            return "成员";
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hobby_member_list, parent, false));
    }

    @Override
    public void onBindItemViewHolder(@NonNull MemberViewHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        HobbyChildWrapperBean bean = getItem(position);
        if (bean == null) {
            return;
        }
        // A missing memberResponse skips the avatar and name. A present one must carry a non-null
        // avatar.
        if (bean.getMemberResponse() != null) {
            holder.getAvatar(holder).setImageURI(bean.getMemberResponse().getAvatar().getS());
            holder.getNameView(holder).setText(bean.getMemberResponse().getNickName());
        }

        // In the manager view the viewer's own row hides the button, even though its text is set
        // to 退出. Every other row shows 踢出 (kick out).
        if (isManager) {
            // A row counts as the current user's only when the user id equals the row's userId
            // exactly. A null row userId never matches.
            if (CurrentData.getInstance().isLogin() && CurrentData.getInstance().getUserId().equals(bean.getUserId())) {
                holder.getKickButton(holder).setText("退出");
                holder.getKickButton(holder).setVisibility(View.GONE);
            } else {
                holder.getKickButton(holder).setText("踢出");
                holder.getKickButton(holder).setVisibility(View.VISIBLE);
            }
        } else {
            // In the member view only the viewer's own row shows the button, labelled 退出 (quit).
            if (CurrentData.getInstance().isLogin() && CurrentData.getInstance().getUserId().equals(bean.getUserId())) {
                holder.getKickButton(holder).setText("退出");
                holder.getKickButton(holder).setVisibility(View.VISIBLE);
            } else {
                holder.getKickButton(holder).setVisibility(View.GONE);
            }
        }
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public TextView nameView;
        public SubmitButton kickButton;

        public SimpleDraweeView getAvatar(MemberViewHolder holder) {
            return holder.avatar;
        }

        public TextView getNameView(MemberViewHolder holder) {
            return holder.nameView;
        }

        public SubmitButton getKickButton(MemberViewHolder holder) {
            return holder.kickButton;
        }

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.tv_name);
            kickButton = itemView.findViewById(R.id.btn_kick_out);
            // The row passes itemView and the button passes kickButton, so the host branches on
            // the view it receives.
            itemView.setOnClickListener(view -> HobbyMemberAdapter.this.onItemClick(0, MemberViewHolder.this, itemView));
            kickButton.setOnClickListener(view -> HobbyMemberAdapter.this.onItemClick(0, MemberViewHolder.this, kickButton));
        }
    }

    /**
     * Scans forward from index+1 and returns the first position whose roleName differs from the
     * one at index. It returns -1 when the list is empty, index is the last item, or no later role
     * differs. For roles A, A, B, index 0 gives 2 and index 2 gives -1. The roleName at index must
     * be non-null.
     */
    public int findNextRoleIndex(int index) {
        if (getItems() == null || getItems().isEmpty() || (getItems().size() <= index + 1)) {
            return -1;
        }
        for (int i = index + 1; i < getItems().size(); i++) {
            if (!getItems().get(index).getRoleName().equals(getItems().get(i).getRoleName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Throws IllegalArgumentException when birthDay is later than now. Otherwise it subtracts the
     * birth year from the current year and takes one off when this year's birthday has not yet
     * come. Example: a year difference of 24, the same month, today's day 10 and birth day 15
     * gives 23.
     */
    private int calculateAge(Date birthDay) {
        Calendar cal = Calendar.getInstance();
        //出生日期晚于当前时间，无法计算
        if (cal.getTime().before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        //取出系统当前时间的年、月、日部分
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        //将日期设置为出生日期
        cal.setTime(birthDay);
        //取出出生日期的年、月、日部分
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        //当前年份与出生年份相减，初步计算年龄
        int age = yearNow - yearBirth;
        //当前月份与出生日期的月份相比，如果月份小于出生月份，则年龄上减1，表示不满多少周岁
        if (monthNow <= monthBirth) {
            //如果月份相等，在比较日期，如果当前日，小于出生日，也减1，表示不满多少周岁
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

}
