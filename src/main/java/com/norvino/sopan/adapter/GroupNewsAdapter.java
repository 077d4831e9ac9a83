/*
 * Feeds GroupNewsBean items into a RecyclerView in which every row is a GroupNewsItemWidget built
 * in code rather than inflated. The type, hobby id, admin flag and essence flag are copied into
 * each widget when it is created, so the constructors and setCanShowEssence must run before rows
 * are built. Each ViewHolder relays its widget's events. Item, comment and widget clicks go to the
 * OnItemActionListener, while a delete removes the row inside the adapter itself.
 * setOnItemActionListener also stores the RecyclerView used to turn a widget back into its adapter
 * position.
 */
package com.norvino.sopan.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.UIUtils;
import com.norvino.sopan.bean.CommentBean;
import com.norvino.sopan.bean.GroupNewsBean;
import com.norvino.sopan.video.media.SinglePlayer;
import com.norvino.sopan.widget.GroupNewsItemWidget;
import com.zendemex.base.BaseAdapter;

import java.util.List;

public class GroupNewsAdapter extends BaseAdapter<GroupNewsBean, GroupNewsAdapter.ViewHolder> {

    /**
     * Row display modes. The chosen mode reaches every widget through setType when the widget is
     * created.
     */
    public static int TYPE_NORMAL = 1;
    public static int TYPE_ESSENCE = 2;
    public static int TYPE_TOP = 3;

    public SinglePlayer player;

    // 兴趣爱好Id
    public String hobbyId;
    public boolean hobbyAdmin;

    public OnItemActionListener listener;

    /**
     * Starts as TYPE_NORMAL, and every constructor overwrites it.
     */
    public int type = TYPE_NORMAL;

    public boolean canShowEssence;

    /**
     * Must run before any comment, delete or widget event, because those callbacks read
     * recyclerView to find the row's position.
     */
    public void setOnItemActionListener(RecyclerView recyclerView, OnItemActionListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    public GroupNewsAdapter(int type) {
        this.type = type;
    }

    public GroupNewsAdapter(int type, String hobbyId, boolean hobbyAdmin) {
        this.type = type;
        this.hobbyId = hobbyId;
        this.hobbyAdmin = hobbyAdmin;
    }

    public GroupNewsAdapter(SinglePlayer player, int type) {
        this.player = player;
        this.type = type;
    }

    public GroupNewsAdapter(SinglePlayer player, int type, String hobbyId, boolean hobbyAdmin) {
        this.player = player;
        this.type = type;
        this.hobbyId = hobbyId;
        this.hobbyAdmin = hobbyAdmin;
    }

    @Override
    public long getItemId(int position) {
        // Stable ids come from the bean's uid parsed as a long, so each uid must be a decimal
        // number; any other text makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(getItems().get(position).getUid());
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Every row spans the parent's width with a 5 dp margin on each side, converted to pixels
        // for the parent's context.
        ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.leftMargin = layoutParams.rightMargin = UIUtils.dp2px(parent.getContext(), 5);
        GroupNewsItemWidget widget = new GroupNewsItemWidget(parent.getContext());
        // These settings are read only here, so changing them later reaches only widgets created
        // afterwards, not holders already made and recycled.
        widget.setHobbyId(hobbyId, hobbyAdmin);
        widget.setType(type);
        widget.setCanShowEssence(canShowEssence);
        widget.setLayoutParams(layoutParams);
        return new ViewHolder(widget);
    }


    public void setCanShowEssence(boolean canShowEssence) {
        this.canShowEssence = canShowEssence;
    }

    @Override
    public void onBindItemViewHolder(@NonNull ViewHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        // A null item returns without binding. Otherwise the payloads are passed to the widget
        // together with the bean and position.
        GroupNewsBean bean = getItem(position);
        if (bean == null) {
            return;
        }
        holder.getWidget(holder).setData(bean, position, payloads);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public GroupNewsItemWidget widget;
        public long itemId;

        /**
         * Returns the widget of the holder passed in, not necessarily this one's; callers here
         * pass the holder itself.
         */
        public GroupNewsItemWidget getWidget(ViewHolder holder) {
            return holder.widget;
        }

        public ViewHolder(@NonNull GroupNewsItemWidget itemView) {
            super(itemView);
            widget = itemView;
            // The listener is attached once per holder and looks up the position only when an
            // event fires, so it follows the holder as it is recycled to other rows.
            widget.setOnEventListener(new GroupNewsItemWidget.OnEventListener() {
                @Override
                public void onItemClick(int state) {
                    if (listener != null) listener.onItemClick(state);
                }

                @Override
                public void onCommentClick(int state, @Nullable CommentBean bean) {
                    // getChildAdapterPosition yields RecyclerView.NO_POSITION when the widget is
                    // not a current child, and that value is passed on unchanged.
                    int position = recyclerView.getChildAdapterPosition(ViewHolder.this.widget);
                    if (listener != null)
                        listener.onCommentClick(state, position,bean);
                }

                @Override
                public void onDelete() {
                    // Removes the item and notifies the RecyclerView directly; no listener is told
                    // about the deletion.
                    int position = recyclerView.getChildAdapterPosition(ViewHolder.this.widget);
                    GroupNewsAdapter.this.remove(position);
                    GroupNewsAdapter.this.notifyItemRemoved(position);
                }

                @Override
                public void onWidgetClick(GroupNewsItemWidget widget) {
                    int position = recyclerView.getChildAdapterPosition(getWidget(ViewHolder.this));
                    if (listener != null)
                        listener.onWidgetClick(position);
                }

            });
        }
    }


    /**
     * onItemClick receives the widget's state value unchanged, while onCommentClick and
     * onWidgetClick receive the row position found at event time.
     */
    public interface OnItemActionListener {

        void onItemClick(int position);

        void onCommentClick(int state, int position, @Nullable CommentBean bean);

        void onVideoClick(int position, View nowView, int index);

        void onImageClick(int position, View view, int index);

        void onWidgetClick(int position);

    }


}
