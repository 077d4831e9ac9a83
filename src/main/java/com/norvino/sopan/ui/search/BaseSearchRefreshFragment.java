/*
 * Gives list fragments a way to rerun their paged request whenever the search screen publishes a
 * new keyword. At listener setup the fragment subscribes, tied to its own lifecycle, to the bus
 * channel named after FindSearchActivity. An event carrying EVENT_SEARCH_KEYWORD stores its text,
 * empties whichever adapters exist and requests page data again. addPageParams then sends that
 * stored text as "keyWord" with every page request, including later pages.
 */
package com.norvino.sopan.ui.search;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.zendemex.base.BaseRefreshFragment;

import com.zendemex.base.comm.LiveDataBus;
import com.zendemex.base.comm.entity.LiveDataEntity;

import base.network.BaseRequestTask;

public abstract class BaseSearchRefreshFragment<T> extends BaseRefreshFragment<T> implements Observer<LiveDataEntity> {

    /**
     * Starts empty, so any request made before the first search sends an empty "keyWord".
     */
    public String searchKeyword = "";
    public String lastKeyword = "";

    @Override
    public void onSetListener(@NonNull View rootView) {
        super.onSetListener(rootView);
        LiveDataBus.get().with(FindSearchActivity.class.getName(), LiveDataEntity.class).observe(this, this);
    }

    @Override
    public void onChanged(LiveDataEntity eventMessage) {
        int code = eventMessage.getCode();
        if (code == FindSearchActivity.EVENT_SEARCH_KEYWORD) {
            // 新的搜索词：清空列表后重新请求
            searchKeyword = (String) eventMessage.getData();
            // Only the adapters that are non-null are emptied, so old results do not stay visible
            // while the new keyword's first page loads.
            if (adapter != null) {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
            if (cursorAdapter != null) {
                cursorAdapter.reset();
            }
            if (recycleAdapter != null) {
                recycleAdapter.clear();
            }
            onRequestData(true);
        }
    }

    @Override
    public void addPageParams(BaseRequestTask requestTask) {
        super.addPageParams(requestTask);
        requestTask.addParams("keyWord", searchKeyword);
    }
}
