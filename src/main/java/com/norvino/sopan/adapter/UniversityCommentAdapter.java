/*
 * Builds each comment row in code and binds it from a CommentBean: the writer's name with reply
 * and author marks, the text, a reply count, and reply and delete actions. Taps go to the
 * OnCommentActionListener as positions or a user id, and nothing happens until
 * setOnCommentActionListener sets it. A delete calls /comment/delete through HttpTool. On success
 * it reports the row's current index to onDeleted but does not remove the row from the list.
 */
package com.norvino.sopan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.view.UIToast;
import com.norvino.sopan.bean.CommentBean;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.task.CmsAlbumTask;

import java.util.List;

/**
 * Comments of an article, or one comment and its replies. A row tap and its "回复" go to the
 * OnCommentActionListener; "删除" on the user's own rows deletes them on the server first.
 * canLoading: the footer asks the loading listener for the first page as soon as it shows.
 */
public class UniversityCommentAdapter extends BaseAdapter<CommentBean, UniversityCommentAdapter.CommentHolder> {

    /**
     * Compared with each row's user id to add the author mark; a null here marks nobody.
     */
    private String hostUserId;
    private String authorId;
    private OnCommentActionListener onCommentActionListener;

    public UniversityCommentAdapter(boolean canLoading) {
        setCanLoading(canLoading);
    }

    /** The writer of the comment the replies belong to. */
    public void setHostUserId(String hostUserId) {
        this.hostUserId = hostUserId;
    }

    /** The writer of the article. */
    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /**
     * Also stores the list in the inherited recyclerView field.
     */
    public void setOnCommentActionListener(RecyclerView recyclerView, OnCommentActionListener listener) {
        this.recyclerView = recyclerView;
        this.onCommentActionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same comment holder.
        return new CommentHolder(parent);
    }

    @Override
    public void onBindItemViewHolder(@NonNull CommentHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        holder.bind(getItem(position));
    }

    /**
     * The request carries only the comment id, and the row stays in the list whatever the result.
     */
    private void delete(View view, CommentBean item) {
        CmsAlbumTask<String> task = new CmsAlbumTask<>("/comment/delete",
                new TypeToken<ResponseBean<String>>() {
                }.getType());
        task.addParams("commentId", item.getCommentId());
        HttpTool.start(task, new Response<String>() {
            @Override
            public void onSuccess(String data) {
                // The index is looked up when the reply arrives, because rows may have moved since
                // the tap. It is -1 when the item is no longer in the list, and then nothing is
                // reported.
                int position = getItems().indexOf(item);
                if (position >= 0 && onCommentActionListener != null) {
                    onCommentActionListener.onDeleted(position);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The server's message is toasted; a null message shows nothing.
                UIToast.show(view.getContext(), msg);
            }
        });
    }

    class CommentHolder extends RecyclerView.ViewHolder {

        final TextView nameView;
        final TextView contentView;
        final TextView replyCountView;
        final TextView replyView;
        final TextView deleteView;

        CommentHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            // Padding and gaps are raw pixels, not dp.
            layout.setPadding(32, 20, 32, 20);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            nameView = new TextView(parent.getContext());
            nameView.setTextColor(0xFF999999);
            layout.addView(nameView);
            contentView = new TextView(parent.getContext());
            contentView.setTextColor(0xFF333333);
            layout.addView(contentView);
            LinearLayout actions = new LinearLayout(parent.getContext());
            layout.addView(actions);
            replyCountView = new TextView(parent.getContext());
            replyCountView.setPadding(0, 0, 24, 0);
            actions.addView(replyCountView);
            replyView = new TextView(parent.getContext());
            replyView.setText("回复");
            replyView.setPadding(0, 0, 24, 0);
            actions.addView(replyView);
            deleteView = new TextView(parent.getContext());
            deleteView.setText("删除");
            actions.addView(deleteView);
        }

        void bind(CommentBean item) {
            // A missing author gives an empty name.
            String name = item.getAuthor() == null ? "" : item.getAuthor().getNickName();
            // The reply mark needs both a target author and a parent id: author A answering B
            // shows "A 回复 B".
            if (item.getToAuthor() != null && item.getParentId() != null) {
                name = name + " 回复 " + item.getToAuthor().getNickName();
            }
            // A row whose user id matches the article's writer or the host comment's writer gets
            // （作者）, e.g. "A 回复 B（作者）".
            if (item.getUserId() != null && (item.getUserId().equals(authorId) || item.getUserId().equals(hostUserId))) {
                name = name + "（作者）";
            }
            nameView.setText(name);
            contentView.setText(item.getContent());
            // The count text is set even when hidden; a count of zero or less hides it.
            replyCountView.setVisibility(item.getReplayCount() > 0 ? View.VISIBLE : View.GONE);
            replyCountView.setText(item.getReplayCount() + "条回复");
            String userId = CurrentData.getInstance().getUserId();
            // Delete shows only on rows whose user id equals the signed-in user's; with no
            // signed-in user it stays hidden.
            deleteView.setVisibility(userId != null && userId.equals(item.getUserId()) ? View.VISIBLE : View.GONE);
            // Listeners are replaced on every bind, so a recycled holder acts on its current
            // comment. Positions are read at tap time and are -1 once the row has left the
            // adapter.
            itemView.setOnClickListener(v -> {
                if (onCommentActionListener != null) {
                    onCommentActionListener.onItemClick(getBindingAdapterPosition());
                }
            });
            nameView.setOnClickListener(v -> {
                if (onCommentActionListener != null) {
                    onCommentActionListener.onCommentClick(item.getUserId());
                }
            });
            replyView.setOnClickListener(v -> {
                if (onCommentActionListener != null) {
                    onCommentActionListener.onReplyClick(getBindingAdapterPosition());
                }
            });
            // Delete captures the bound comment itself, not a position; its index is found again
            // when the server answers.
            deleteView.setOnClickListener(v -> delete(v, item));
        }
    }

    /**
     * onItemClick and onReplyClick get the binding position at tap time; onDeleted gets the item's
     * index when the delete succeeded.
     */
    public interface OnCommentActionListener {
        /** The writer's name was tapped; the argument is the writer's user id. */
        void onCommentClick(String userId);

        void onReplyClick(int position);

        /** The row was deleted on the server. */
        void onDeleted(int position);

        void onItemClick(int position);
    }
}
