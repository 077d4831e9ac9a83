/*
 * Shows one hobby group's index page: a header widget with the group info and bulletin sits at
 * adapter row 0 above a cursor-paged list of group news, with the list handling inherited from
 * HobbyGroupNewsFragment. onFindView builds the header and points the inherited stateLayout inside
 * it, onInitView attaches the header and may show a loading view, and onSetListener wires the
 * shared HobbyDetailViewModel, the click handlers and an upload listener. loadNews runs the
 * request on a background scheduler and applies the page on the main thread, keeping paging state
 * in cursor between calls. Bulletin edits come back through onActivityResult and are handed to the
 * view model, whose LiveData the header observes.
 */
package com.norvino.sopan.ui.circle;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.RequestActuator;
import com.ixrorel.basic.http.Result;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.http.internal.ResultSubscribe;
import com.ixrorel.basic.recycler.PaddingDecoration;
import com.ixrorel.basic.utils.ThreadOffice;
import com.ixrorel.basic.utils.UIUtils;
import com.norvino.sopan.R;
import com.norvino.sopan.adapter.GroupNewsAdapter;
import com.norvino.sopan.bean.CommentBean;
import com.norvino.sopan.bean.EventBusBean;
import com.norvino.sopan.bean.GroupNewsBean;
import com.norvino.sopan.bean.HobbyBean;
import com.norvino.sopan.bean.UploadBean;
import com.norvino.sopan.dialog.DisplayBulletinDialog;
import com.norvino.sopan.viewmodel.HobbyDetailViewModel;
import com.norvino.sopan.widget.HobbyDetailIndexHeaderWidget;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import lib.app.core.playback.UploadListener;
import lib.app.core.task.GroupNewsListTask;
import lib.app.core.task.PublishNewsTask;
import lib.app.core.upload.UploadManager;
import app.common.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HobbyDetailIndexFragment extends HobbyGroupNewsFragment {

    /**
     * Request code for the bulletin editor; it differs from the parent's REQUEST_COMMENT (0x11)
     * and REQUEST_NEWS_DETAIL (0x12), so the switch in onActivityResult can tell the three results
     * apart.
     */
    public static final int REQUEST_EDIT_BULLETIN = 1;

    public HobbyDetailIndexHeaderWidget headerWidget;
    /**
     * Paging position sent as the "cursor" parameter: 0 asks for the first page, and after each
     * successful page it holds the cursor the server returned, so the next load-more continues
     * from there.
     */
    public long cursor;
    /**
     * Obtained from the host activity's ViewModelProvider, so it is shared with whatever else in
     * that activity asks for HobbyDetailViewModel; it stays null if the fragment had no activity
     * during onInitView.
     */
    public HobbyDetailViewModel viewModel;
    /**
     * Kept in a field so onDestroyView can remove the very instance that onSetListener registered
     * with the UploadManager singleton.
     */
    public UploadListener<PublishNewsTask, GroupNewsBean> uploadListener;

    /**
     * Packs the group under "interest" and the owner flag under "owner"; the hobby and owner
     * fields used across this page are inherited from the base classes.
     */
    public static HobbyDetailIndexFragment newInstance(HobbyBean hobbyBean, boolean owner) {
        HobbyDetailIndexFragment detailFragment = new HobbyDetailIndexFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("interest", hobbyBean);
        bundle.putBoolean("owner", owner);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    public void bindViews(@NonNull View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hobby_detail_index;
    }

    @Override
    public void onFindView(@NonNull View view) {
        super.onFindView(view);
        // The header is built in code rather than found in the layout, and stateLayout is looked
        // up inside it, so the loading, empty and error views show within the header row instead
        // of covering the list.
        headerWidget = new HobbyDetailIndexHeaderWidget(context);
        stateLayout = headerWidget.findViewById(R.id.layout_msg);
    }

    @Override
    public void onInitView(@NonNull View view) {
        super.onInitView(view);
        // The view model is only fetched with an attached activity; onSetListener repeats the same
        // check before observing it.
        if (getActivity() != null) {
            viewModel = new ViewModelProvider(getActivity()).get(HobbyDetailViewModel.class);
        }
        headerWidget.setHobbyBean(hobby, owner);
        headerWidget.getBulletinWidget().setBulletin(hobby.getBulletin(), owner, true);
        // The header becomes an ordinary RecyclerView row, so it needs RecyclerView layout params
        // to fill the width and wrap its height.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        headerWidget.setLayoutParams(layoutParams);
        adapter.setHeadView(headerWidget);
        adapter.setCanShowEssence(true);
        // Adds spacing of 30dp, converted to pixels for this device, through a PaddingDecoration.
        recyclerView.addItemDecoration(new PaddingDecoration(1, 0, UIUtils.dp2px(context, 30)));
        // The adapter is created in onCreateOnce, not here, so it can still hold items when the
        // view is rebuilt; the loading view appears only for an empty list while the header is not
        // showing its no-content view.
        if (!headerWidget.isNoContentShown()) {
            if (adapter.size() == 0) {
                showLoadingState();
            }
        }
    }

    @Override
    public void onSetListener(@NonNull View view) {

        if (getActivity() != null) {
            // Each new hobby from the view model replaces the local copy and redraws the header
            // and bulletin; this is how a bulletin saved in onActivityResult reaches the screen.
            viewModel.getHobbyLiveData().observe(getViewLifecycleOwner(), hobbyBean -> {
                hobby = hobbyBean;
                headerWidget.setHobbyBean(hobby, owner);
                headerWidget.getBulletinWidget().setBulletin(hobby.getBulletin(), owner, false);
            });
        }

        // Reaching the end of the list loads the next page; false keeps the saved cursor instead
        // of resetting it.
        adapter.setLoadingListener(() -> loadNews(false));

        // Only index 1 of the no-content view does anything (opens the bulletin editor); index 0
        // and any other index are ignored.
        headerWidget.setOnNoContentClickListener(index -> {
            switch (index) {
                case 0:
                    break;
                case 1:
                    openBulletinEditor();
                    break;
                default:
            }
        });

        // Owners edit the bulletin, everyone else just reads it in a dialog.
        headerWidget.getBulletinWidget().setOnClickListener(v -> {
            if (owner) {
                openBulletinEditor();
            } else {
                showBulletinDialog();
            }
        });

        adapter.setOnItemActionListener(recyclerView, new GroupNewsAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // Item clicks come with the list item's position. The adapter puts the header
                // widget at position 0, so the adapter positions below (media, comments) are the
                // list position plus 1. For example, adapter row 3 is list item 2.
                openNewsDetail(position);
            }

            @Override
            public void onWidgetClick(int position) {
            }

            @Override
            public void onImageClick(int position, View view, int index) {
                openImages(position - 1, view, index);
            }

            @Override
            public void onVideoClick(int position, View view, int index) {
                openVideos(position - 1, view, index);
            }

            @Override
            public void onCommentClick(int position, int notifyPosition, @Nullable CommentBean bean) {
                startComment(notifyPosition - 1, bean);
            }
        });

        // Any finished upload reported by the UploadManager singleton reloads the first page so
        // the new post appears; the listener is removed in onDestroyView, which stops these
        // reloads once the view is gone.
        uploadListener = new UploadListener<PublishNewsTask, GroupNewsBean>() {

            @Override
            public void onUploadSuccess(UploadBean uploadBean, GroupNewsBean news) {
                loadNews(true);
            }
        };
        UploadManager.getInstance().addListener(uploadListener);
    }

    @Override
    public void onRequestData(boolean isPrepared) {
        // isPrepared is ignored; every request reloads from the first page.
        reload();
    }

    private void showBulletinDialog() {
        DisplayBulletinDialog.BulletinDialogBuilder builder = new DisplayBulletinDialog.BulletinDialogBuilder(context);
        builder.setMessage(hobby.getBulletin());
        DisplayBulletinDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Sends the group id and the current bulletin to the editor with fade animations; the edited
     * text comes back under REQUEST_EDIT_BULLETIN.
     */
    private void openBulletinEditor() {
        Intent intent = new Intent(context, SetBulletinActivity.class);
        intent.putExtra("id", hobby.getId());
        intent.putExtra("bulletin", hobby.getBulletin());
        startActivityForResult(intent, REQUEST_EDIT_BULLETIN, ActivityOptions.makeCustomAnimation(context, R.anim.anim_alpha_in, R.anim.anim_alpha_out).toBundle());
    }

    @Override
    public void reload() {
        loadNews(true);
    }

    /**
     * Handles EventBus events of type 10002, whose object is a GroupNewsBean: the first list item
     * with the same id takes the bean's essence flag and the whole list is redrawn; the loop stops
     * at that first match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusReve(EventBusBean o) {
        if (o.type == 10002) {
            GroupNewsBean newsBean = (GroupNewsBean) o.object;
            if (adapter != null && adapter.getItems() != null) {
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (StringUtils.isEqual(adapter.getItems().get(i).getId(), newsBean.getId())) {
                        if (o.type == 10002) {
                            adapter.getItems().get(i).setEssence(newsBean.isEssence());
                        } else {
                            adapter.getItems().get(i).setTop(newsBean.isTop());
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_EDIT_BULLETIN:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The edited bulletin is written into the local hobby and then handed to the
                    // view model, whose hobby LiveData is observed in onSetListener; when
                    // viewModel is null the header is not redrawn here.
                    hobby.setBulletin(data.getStringExtra("bulletin"));
                    if (viewModel != null) {
                        viewModel.setHobby(hobby);
                    }
                }
                break;
            case REQUEST_COMMENT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The comment screen returns the list index that startComment sent; adding 1
                    // gives the adapter row under the header. A missing position (-1) is rejected
                    // by addComment's range check.
                    int position = data.getIntExtra("position", -1);
                    addComment(position, position + 1, data.getParcelableExtra("content"));
                }
                break;
            case REQUEST_NEWS_DETAIL:
                if (data != null) {
                    int position = data.getIntExtra("position", -1);
                    // A result without a position cannot be matched to an item, so it is dropped;
                    // the result code is passed on as is and handleNewsResult acts only on
                    // RESULT_OK.
                    if (position < 0) {
                        return;
                    }
                    handleNewsResult(position, position + 1, resultCode, data);
                }
                break;
            default:
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the UploadManager singleton before the view is torn down, because the
        // listener calls loadNews, which touches this fragment's adapter.
        UploadManager.getInstance().removeListener(uploadListener);
        super.onDestroyView();
    }

    /**
     * 请求动态
     */
    private void loadNews(final boolean isRefresh) {

        // A refresh restarts paging from 0; a load-more keeps the cursor saved by the last
        // successful page.
        if (isRefresh) {
            cursor = 0;
        }

        InternalTask<ResponseDataBean<GroupNewsBean>> task = new GroupNewsListTask(false);
        task.addParams("groupId", hobby.getId());
        task.addParams("cursor", String.valueOf(cursor));
        // The task is emitted, moved onto a thread from ThreadOffice's high-level pool where
        // RequestActuator runs the request, and the result is switched back to the main thread
        // before any callback touches the adapter.
        Observable<Result<ResponseBean<ResponseDataBean<GroupNewsBean>>>> observable = Observable.just(task)
                .observeOn(Schedulers.from(ThreadOffice.getInstance().highLevel()))
                .map(new RequestActuator<>())
                .observeOn(AndroidSchedulers.mainThread());
        disposables.add(observable.subscribe(new ResultSubscribe<>(new SimpleResponse<ResponseDataBean<GroupNewsBean>>(isRefresh) {
            @Override
            public void onSuccess(ResponseDataBean<GroupNewsBean> newsBeanResponseDataBean) {
                // A null payload is treated as a failure with code 1; since 1 is positive, an
                // empty list then shows the empty state rather than the network error.
                if (newsBeanResponseDataBean == null) {
                    onFailure(1, "");
                    return;
                }
                // The size check runs before the new items are added: the "no more" footer needs
                // both no further pages and more than 4 items already in the adapter, so a list
                // holding 3 items shows no footer.
                adapter.setCanShowNone(!newsBeanResponseDataBean.haveMore() && adapter.size() > 4);
                adapter.setCanLoading(newsBeanResponseDataBean.haveMore());
                // Row 0 is the header, so the new items begin one past the old size; with 10 items
                // already loaded they start at adapter row 11.
                int start = adapter.size() + 1;
                adapter.addAll(newsBeanResponseDataBean.getList());
                adapter.notifyItemChanged(start, newsBeanResponseDataBean.getList().size());
                // Saving the server's cursor lets the next loadNews(false) request the following
                // page.
                cursor = newsBeanResponseDataBean.getCursor();
            }

            @Override
            public void onFailure(int code, String message) {
                // The footer follows the same more-than-4 rule as on success, and further
                // load-more is switched off.
                if (adapter.size() > 4) {
                    adapter.setCanShowNone(true);
                }
                adapter.setCanLoading(false, true);
                if (adapter.size() == 0) {
                    // Only for an empty list: a positive code shows the empty state; zero or a
                    // negative code shows the network-error view, whose click reloads from the
                    // first page.
                    if (code > 0) {
                        showEmptyState();
                    } else {
                        showNetworkError(v -> loadNews(true));
                    }
                }
            }

            @Override
            public void onWillComplete(int code) {
                // Tells the inherited listener, when set, to stop its refresh indicator.
                if (listener != null) {
                    listener.onStopRefresh();
                }
                // A refresh drops all old items so the new first page does not pile onto them.
                if (isRefresh()) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                // Hides and empties the state layout, which removes the loading view shown in
                // onInitView.
                if (stateLayout.getVisibility() == View.VISIBLE) {
                    stateLayout.setVisibility(View.GONE);
                    stateLayout.removeAllViews();
                }

                // With items present, header row 0 is redrawn with payload true.
                if (adapter.size() > 0) {
                    adapter.notifyItemChanged(0, true);
                }
            }
        }), (Throwable::printStackTrace)));
    }

}
