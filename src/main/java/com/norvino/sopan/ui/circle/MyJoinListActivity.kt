/*
 * Shows the groups the user has joined in an activity with a toolbar and a refreshable list.
 * initLayout supplies the layout id and also sets the request path, adapter, page size and Gson
 * response type. initView then wires the toolbar, the list and item clicks to that adapter. Unlike
 * the recommendation fragment, the response is parsed as a bare list inside ResponseBean, with no
 * ResponseDataBean page wrapper, and paging is not switched on here.
 */
package com.norvino.sopan.ui.circle

import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.utils.UIUtils
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.adapter.RecommendJoinAdapter
import com.norvino.sopan.base.IRefreshActivity
import com.norvino.sopan.bean.HobbyBean
import com.norvino.sopan.widget.VerticalDecoration
import kotlinx.android.synthetic.main.activity_base_list.*

/**
 * @path "/group/app/getMyJoinGroup"
 *
 * 返回的内容是 json数组
 */
class MyJoinListActivity : IRefreshActivity<HobbyBean>() {

    override fun initLayout(): Int {
        path = "/group/app/getMyJoinGroup"
        mAdapter = RecommendJoinAdapter(
                this@MyJoinListActivity,
                3
        )
        pageSize = 10

        // Reads the data field as a plain List<HobbyBean>, which matches the JSON array described
        // above the class.
        jsonType = object : TypeToken<ResponseBean<List<HobbyBean>>>() {

        }.type

        return R.layout.activity_base_list
    }

    override fun initView() {
        super.initView()
        toolbar.backButton.setOnClickListener { finish() }
        toolbar.setTitle("我加入的圈子")
        autoclearanimation.showLoading()
        recy_list.layoutManager = LinearLayoutManager(recy_list.context)
        recy_list.addItemDecoration(VerticalDecoration(UIUtils.dp2px(recy_list.context, 10)))
        recy_list.adapter = mAdapter
        // Each tapped row opens the detail screen for that group's id.
        mAdapter.setOnItemClickListener { _, _, position ->
            val hub = mAdapter.getItem(position) as HobbyBean
            HobbyDetailActivity.startHobbyDetail(activity, hub.getId())
        }
    }

    override fun netWorkError() {
        autoclearanimation.clear()
        // The retry action clears the adapter before refresh(true), so the reload starts from an
        // empty list.
        autoclearanimation.showNetworkError {
            mAdapter.clear()
            refresh(true)
        }
    }

    override fun requestError(msg: String?) {
        // An error after items have loaded keeps them shown; only when there are no items is the
        // empty placeholder drawn.
        if (mAdapter.hasData()) {

        } else {
            autoclearanimation.showEmpty("暂时没有数据～", R.drawable.list_not)
        }
    }

    override fun requestOK(list: MutableList<HobbyBean>?) {
        mAdapter.setData(isRefreshing, list)
        autoclearanimation.clear()
    }
}
