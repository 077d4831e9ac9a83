/*
 * Shows a group's essence posts as a cursor-paged list built on HobbyGroupNewsFragment.
 * loadNews(true) restarts from cursor 0 and replaces the list, and loadNews(false) is the
 * adapter's load-more, which appends from the saved cursor. A group reload from the activity, an
 * event of type 10002 and a retry from the error view each lead to a full reload. Each finished
 * request tells the host activity to stop refreshing.
 */
package com.norvino.sopan.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.PaddingDecoration;
import com.ixrorel.basic.utils.UIUtils;
import com.norvino.sopan.R;
import com.norvino.sopan.adapter.GroupNewsAdapter;
import com.norvino.sopan.bean.CommentBean;
import com.norvino.sopan.bean.EventBusBean;
import com.norvino.sopan.bean.GroupNewsBean;
import com.norvino.sopan.bean.HobbyBean;

import app.task.EssenceNewsTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HobbyDetailEssenceFragment extends HobbyGroupNewsFragment {


    /**
     * Paging position sent with each request: 0 asks for the first page, and each success stores
     * the server's next cursor here.
     */
    public long cursor = 0;

    /**
     * Packs the group and the owner flag into the arguments; the base class's onCreate restores
     * the group from them.
     */
    public static HobbyDetailEssenceFragment newInstance(HobbyBean hobby, boolean owner) {

        Bundle args = new Bundle();
        HobbyDetailEssenceFragment fragment = new HobbyDetailEssenceFragment();

        args.putParcelable(INTEREST_KEY, hobby);
        args.putBoolean(OWNER_KEY, owner);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindViews(@NonNull View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hobby_detail_essence;
    }

    @Override
    public void onFindView(@NonNull View view) {
        super.onFindView(view);

        stateLayout = view.findViewById(R.id.layout_msg);
    }

    @Override
    public void onInitView(@NonNull View view) {
        super.onInitView(view);
        // Vertical item padding is set from 15dp and 30dp converted to pixels.
        recyclerView.addItemDecoration(new PaddingDecoration(RecyclerView.VERTICAL,
                UIUtils.dp2px(context, 15),
                UIUtils.dp2px(context, 30)));
    }

    @Override
    public void onRequestData(boolean isInitData) {
        // Always does a full load from the first page, whether this is the first request or a
        // later one.
        loadNews(true);
    }

    @Override
    public void onSetListener(@NonNull View view) {
        // Reaching the end of the list loads the next page without clearing the current items.
        adapter.setLoadingListener(() -> loadNews(false));

        adapter.setOnItemActionListener(recyclerView, new GroupNewsAdapter.OnItemActionListener() {

            @Override
            public void onItemClick(int position) {
                openNewsDetail(position);
            }

            @Override
            public void onVideoClick(int type, View view, int position) {
                openVideos(type, view, position);

            }

            @Override
            public void onImageClick(int type, View view, int position) {
                openImages(type, view, position);
            }

            @Override
            public void onCommentClick(int type, int position, @Nullable CommentBean comment) {
                startComment(position, comment);
            }

            @Override
            public void onWidgetClick(int position) {

            }
        });
    }

    @Override
    public void reload() {
        // setHobby can call this before the views exist; in that case the first load from
        // onRequestData covers it.
        if (adapter == null) {
            return;
        }
        loadNews(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusReve(EventBusBean bean) {
        if (bean.type == 10002) {
            GroupNewsBean news = (GroupNewsBean) bean.object;
            if (adapter != null) {
                reload();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 17 with RESULT_OK (-1) carries a new comment and its list position.
        // For request 18, any result code at a valid position goes to handleNewsResult.
        if (requestCode == 17 && resultCode == -1 && data != null) {
            //  添加评论
            int pos = data.getIntExtra("position", -1);
            addComment(pos, pos, data.<CommentBean>getParcelableExtra("content"));
            return;
        } else if (requestCode == 18 && data != null) {
            int pos = data.getIntExtra("position", -1);
            if (pos < 0) {
                return;
            }
            handleNewsResult(pos, pos, resultCode, data);
        }
    }

    /**
     * clear resets the cursor, and the loading state appears only when the list is empty, so a
     * pull refresh keeps the old items on screen until the response arrives.
     */
    private void loadNews(boolean clear) {
        if (clear) {
            cursor = 0;
        }
        if (clear && adapter.size() == 0) {
            showLoadingState();
        }
        InternalTask<ResponseDataBean<GroupNewsBean>> internalTask = new EssenceNewsTask(false);
        internalTask.addParams("groupId", hobby.getId());
        internalTask.addParams("cursor", String.valueOf(cursor));

        disposables.add(HttpTool.start(internalTask, new SimpleResponse<ResponseDataBean<GroupNewsBean>>(clear) {
            @Override
            public void onSuccess(ResponseDataBean<GroupNewsBean> data) {
                // The end footer shows only when nothing more remains and more than 4 items are
                // listed; load-more stays on while the server reports more pages.
                adapter.setCanShowNone(!data.haveMore() && adapter.size() > 4);
                adapter.setCanLoading(data.haveMore());
                // size is taken before addAll, so it points just past the old items: 10 old items
                // give 11.
                int size = adapter.size() + 1;
                adapter.addAll(data.getList());
                adapter.notifyItemChanged(size, data.getList().size());
                cursor = data.getCursor();

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The empty and network-error states appear only when the list is empty, so a
                // failed load-more keeps the items on screen, adding the end footer when there are
                // more than 4.
                if (adapter.size() > 4)
                    adapter.setCanShowNone(true);
                if (adapter.size() == 0) {
                    if (errorCode == 404) {// 没有数据
                        showEmptyState();
                    } else {// 网络错误
                        showNetworkError(view -> loadNews(true));

                    }
                }
            }

            @Override
            public void onWillComplete(int errorCode) {
                // Runs for both success and failure. It stops the activity's pull refresh, clears
                // the old items when isRefresh() is set, and hides and empties the state layout.
                if (listener != null) {
                    listener.onStopRefresh();
                }
                if (isRefresh()) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                if (stateLayout.getVisibility() == View.VISIBLE) {
                    stateLayout.setVisibility(View.GONE);
                    stateLayout.removeAllViews();
                }
                if (adapter.size() > 0) {
                    adapter.notifyItemChanged(0, true);
                }
            }
        }));
    }
}
