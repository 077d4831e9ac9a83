/*
 * Shows one post and its comments from the arguments "news", "position" and "groupId". Nothing is
 * fetched, so onRequestData is empty. If the host implements NewsDetailCallback, it is kept from
 * onAttach; it receives comment taps and, after addComment, the post again. The comment adapter is
 * a field that lasts as long as the fragment, so comments added later land in the same list that
 * onInitView filled.
 */
package com.norvino.sopan.ui.circle;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.R;
import com.norvino.sopan.adapter.GroupNewsDetailsCommentAdapter;
import com.norvino.sopan.bean.CommentBean;
import com.norvino.sopan.bean.GroupNewsBean;
import com.norvino.sopan.widget.GroupNewsInteractionDetailsWidget;
import com.zendemex.base.BaseFragment;

import g.r.a.playback.NewsDetailCallback;

/**
 * The body of a post's detail page: author, text, likes and the comments. A tap on a comment asks
 * the host (NewsDetailCallback) to reply to it; comments the host sends come in by addComment.
 */
public class GroupNewsBaseFragment extends BaseFragment {
    public GroupNewsBean news;
    public int position;
    public String groupId;
    public NewsDetailCallback callback;
    public GroupNewsDetailsCommentAdapter commentAdapter = new GroupNewsDetailsCommentAdapter();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that is not a NewsDetailCallback leaves callback null, and comment taps and added
        // comments then reach no host.
        if (context instanceof NewsDetailCallback) {
            callback = (NewsDetailCallback) context;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_news_details;
    }

    @Override
    public void onInitView(@NonNull View view) {
        if (getArguments() != null) {
            // -1 is stored when the argument is absent.
            position = getArguments().getInt("position", -1);
            news = getArguments().getParcelable("news");
            groupId = getArguments().getString("groupId");
        }
        // Without a post, the views keep their layout defaults and the comment list gets no
        // adapter.
        if (news == null) {
            return;
        }
        SimpleDraweeView avatar = view.findViewById(R.id.avatar);
        if (news.getAvatar() != null) {
            avatar.setImageURI(news.getAvatar().getS());
        }
        ((TextView) view.findViewById(R.id.tv_name)).setText(news.getAnonymous() == 1 ? "匿名用户" : news.getNickName());
        ((TextView) view.findViewById(R.id.tv_content)).setText(news.getContent());
        // Any type but GroupNewsAdapter.TYPE_NORMAL: the details widget has no group-name view.
        ((GroupNewsInteractionDetailsWidget) view.findViewById(R.id.widget_interaction)).setData(0, news);
        RecyclerView commentList = view.findViewById(R.id.list_view);
        commentList.setLayoutManager(new LinearLayoutManager(getContext()));
        commentList.setAdapter(commentAdapter);
        // Clearing before addAll keeps a rebuilt view from listing the comments twice, because the
        // adapter outlives the view.
        commentAdapter.clear();
        commentAdapter.addAll(news.getComments());
        commentAdapter.notifyDataSetChanged();
        commentAdapter.setOnItemClickListener(commentList, (viewType, itemView, index) -> {
            if (callback != null) {
                callback.replyComment(index, commentAdapter.getItem(index));
            }
        });
    }

    /** Shows a new comment at the top of the list. */
    public void addComment(int position, CommentBean comment) {
        // Index 0 puts the new comment above the ones that came with the post.
        commentAdapter.add(0, comment);
        commentAdapter.notifyDataSetChanged();
        // The host is handed back the same post object that this fragment shows.
        if (callback != null) {
            callback.setNews(news);
        }
    }

    @Override
    public void onRequestData(boolean isInit) {
    }
}
