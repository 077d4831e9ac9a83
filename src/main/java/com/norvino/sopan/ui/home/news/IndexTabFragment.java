/*
 * Abstract base for home tab fragments. It provides two hooks, both empty by default: one for
 * returning from an activity with shared element views, and one for the initial request.
 */
package com.norvino.sopan.ui.home.news;

import android.content.Intent;
import android.view.View;

import com.zendemex.base.BaseFragment;

import java.util.List;
import java.util.Map;

public abstract class IndexTabFragment extends BaseFragment {
    /**
     * 退出返回新数据
     *
     * @param data 退出界面返回的数据
     * @param sharedElements 数据对应的view
     */
    public void onActivityReenter(Intent data, List<String> sharedElements, Map<String, View> sharedViews) {

    }

    public void initRequest() {

    }
}
