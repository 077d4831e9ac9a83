/*
 * Shows recommended hobby groups in a fragment, loaded page by page from the group recommendation
 * endpoint. initAdapter sets the request path, adapter, page size and the Gson type of a paged
 * response. onInitView reads the "type" argument and wires the list, and addPageParams sends that
 * value as "status" on every page request. Loaded pages go through showData into the adapter,
 * while showError and onNoNetwork choose between keeping the list, an empty placeholder and a
 * retry screen.
 */
package com.norvino.sopan.ui.circle

import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.ResponseDataBean
import com.ixrorel.basic.utils.UIUtils
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.adapter.RecommendJoinAdapter
import com.norvino.sopan.bean.HobbyBean
import com.norvino.sopan.widget.VerticalDecoration
import com.zendemex.base.BaseRefreshFragment
import base.network.BaseRequestTask
import android.view.View
import kotlinx.android.synthetic.main.fragment_base_list.*

class HobbyGroupListFragment2: BaseRefreshFragment<HobbyBean>(){

    // Sent as "status" with each page request; it stays 1 only when the fragment has no arguments
    // bundle at all.
    private var type: Int = 1

    override fun initAdapter() {
        path = "/group/app/getGroupRecommendByRand"
        recycleAdapter = RecommendJoinAdapter(
            context,
            4
        )
        pageSize = 10
        useByPage = true
        jsonType = object : TypeToken<ResponseBean<ResponseDataBean<HobbyBean>>>() {

        }.type
    }

    override fun onNoNetwork() {
        autoclearanimation.clear()
        // The retry action empties the adapter before requesting again with true, so the retry
        // starts from an empty list.
        autoclearanimation.showNetworkError {
            recycleAdapter.clear()
            onRequestData(true)

        }
    }

    override fun addPageParams(task: BaseRequestTask<*>) {
        super.addPageParams(task)
        task.addParams("status", "${type}")
    }

    override fun onInitView(v: View) {
        super.onInitView(v)

        arguments?.let {
            // Bundle.getInt returns 0 for a missing key, so a bundle without "type" requests
            // status 0 rather than the default 1.
            type = it.getInt("type")
        }

        autoclearanimation.showLoading()
        val recy = recy_list
        recy.layoutManager = LinearLayoutManager(activity)
        recy.addItemDecoration(VerticalDecoration(UIUtils.dp2px(recy.context, 10)))
        recy.adapter = recycleAdapter
        recycleAdapter.setOnItemClickListener { _, _, position ->
            val hub = recycleAdapter.getItem(position) as HobbyBean
            HobbyDetailActivity.startHobbyDetail(activity, hub.getId())
        }
    }


    override fun showData(list: MutableList<HobbyBean>?) {
        recycleAdapter.setData(refreshing, list)
        autoclearanimation.clear()
    }

    override fun showError(msg: String?) {
        // A failed request after items have loaded leaves them on screen; only an empty list gets
        // the empty placeholder.
        if(recycleAdapter.hasData()) {

        }else{
            autoclearanimation.showEmpty("暂时没有数据～" , R.drawable.list_not)
        }
    }

    override fun initLayout(): Int = R.layout.fragment_base_list

}
