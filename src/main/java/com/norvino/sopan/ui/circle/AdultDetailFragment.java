/*
 * Fills one list on a user's page each time data is requested. onInitView reads the user and the
 * tab type from the arguments, and onRequestData picks an adapter and a request by that type and
 * fills the adapter from the reply. Each request is kept in disposables. Only the first page,
 * cursor 0, is ever asked for.
 */
package com.norvino.sopan.ui.circle;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.norvino.sopan.R;
import com.norvino.sopan.adapter.GroupNewsAdapter;
import com.norvino.sopan.adapter.SchoolCourseAdapter2;
import com.norvino.sopan.adapter.UniversityAdapter;
import com.norvino.sopan.bean.CmsAlbumBean;
import com.norvino.sopan.bean.GroupNewsBean;
import com.norvino.sopan.bean.UniversityFeedBean;
import com.zendemex.base.BaseFragment;
import com.zendemex.base.task.CmsAlbumTask;

import app.task.GroupNewsTask;
import app.task.UniversityFeedTask;
import app.util.SchemeRouter;

/**
 * One tab of a user's page (args userId and type): 0 their articles, 1 their posts, 2 their
 * courses. A tap on an article opens it.
 */
public class AdultDetailFragment extends BaseFragment {
    public String userId;
    public int type;
    public RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_adult_detail;
    }

    @Override
    public void onInitView(@NonNull View view) {
        // Without arguments, userId stays null and type stays 0, so the articles list is shown.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            type = getArguments().getInt("type");
        }
        recyclerView = view.findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onRequestData(boolean isInit) {
        // Every type other than 0 and 1 falls through to the courses branch, for example 2 or 7.
        if (type == 0) {
            UniversityAdapter adapter = new UniversityAdapter(false);
            recyclerView.setAdapter(adapter);
            // The listener reads the tapped article's scheme from the adapter at click time, so it
            // follows whatever the adapter holds then.
            adapter.setOnItemClickListener(recyclerView, (viewType, itemView, position) ->
                    SchemeRouter.getInstance().openScheme(getContext(), adapter.getItem(position).getScheme()));
            UniversityFeedTask task = new UniversityFeedTask(false);
            task.addParams("userId", userId);
            task.addParams("cursor", "0");
            disposables.add(HttpTool.start(task, new Response<UniversityFeedBean>() {
                @Override
                public void onSuccess(UniversityFeedBean data) {
                    // addAll adds to what the adapter already holds. Each onRequestData call
                    // builds a new adapter, though, so a reload does not double the rows.
                    adapter.addAll(data.getList());
                    adapter.notifyDataSetChanged();
                }
            }));
        } else if (type == 1) {
            GroupNewsAdapter adapter = new GroupNewsAdapter(GroupNewsAdapter.TYPE_NORMAL);
            recyclerView.setAdapter(adapter);
            GroupNewsTask task = new GroupNewsTask(false);
            task.addParams("userId", userId);
            task.addParams("cursor", "0");
            disposables.add(HttpTool.start(task, new Response<ResponseDataBean<GroupNewsBean>>() {
                @Override
                public void onSuccess(ResponseDataBean<GroupNewsBean> data) {
                    adapter.addAll(data.getList());
                    adapter.notifyDataSetChanged();
                }
            }));
        } else {
            SchoolCourseAdapter2 adapter = new SchoolCourseAdapter2(getContext(), 0, true);
            recyclerView.setAdapter(adapter);
            // The courses request has no task class of its own: a CmsAlbumTask is built here from
            // the path and a TypeToken for a paged CmsAlbumBean reply.
            CmsAlbumTask<ResponseDataBean<CmsAlbumBean>> task = new CmsAlbumTask<>("/cms/album/getAlbumMyCreate",
                    new TypeToken<ResponseBean<ResponseDataBean<CmsAlbumBean>>>() {
                    }.getType());
            task.addParams("userId", userId);
            // Fetches only the first 10 courses: limit 10 starting at cursor 0.
            task.addParams("limit", "10");
            task.addParams("cursor", "0");
            disposables.add(HttpTool.start(task, new Response<ResponseDataBean<CmsAlbumBean>>() {
                @Override
                public void onSuccess(ResponseDataBean<CmsAlbumBean> data) {
                    adapter.setData(true, data.getList());
                }
            }));
        }
    }
}
