/*
 * Loads this tab's order cards page by page, using a cursor kept by the base fragment.
 * Pull-to-refresh clears the cursor and loads again. Load-more loads only while hasMore is true.
 * Each request sends the cursor and every commonParams entry to the container's path. A successful
 * response goes into the adapter and stores the next cursor and the hasMore flag for the following
 * load.
 */
package com.norvino.sopan.ui.home.consultation.mine

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import base.network.BaseRequestTask
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.norvino.sopan.base.HealthCardFragment
import com.norvino.sopan.ui.common.adapter.ICommonAdapter
import com.norvino.sopan.ui.course.CourseListActivity
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import java.io.Reader

/**
 * One tab of my consultations: the order cards of its scheme's container (20107), loaded from the
 * container's path page by page, as the card list pages load theirs.
 */
class MyConsultListFragment : HealthCardFragment() {

    /**
     * Lazy because requireContext needs an attached fragment; the adapter is first built in
     * createView.
     */
    private val cardAdapter by lazy { ICommonAdapter(requireContext()) }

    override fun createView(v: View) {
        super.createView(v)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = cardAdapter
        // Clearing the cursor first makes loadSelfTask treat the request as a first page.
        getRefreshLayout()?.setOnRefreshListener {
            setCursor(null)
            loadSelfTask()
        }
        // With no more pages, only the load-more indicator is ended and no request is sent.
        getRefreshLayout()?.setOnLoadMoreListener { if (hasMore()) loadSelfTask() else it.finishLoadMore() }
    }

    override fun loadSelfTask() {
        val task = object : BaseRequestTask<CommonPageBean<CommonCardBean<Any>>>() {
            // A null path becomes an empty string.
            override fun getPath() = this@MyConsultListFragment.path ?: ""

            override fun onRequestResult(reader: Reader) {
                // The TypeToken's type carries the generic parameters that Gson needs to rebuild
                // the nested card list.
                responseBean = InternalTask.gson.fromJson(reader, CourseListActivity.CardPageTypeToken().type)
            }
        }
        // Captured when the request is sent, because onSuccess replaces the cursor before a later
        // page could be told apart.
        val firstPage = getCursor() == null
        // The first page sends no cursor parameter.
        getCursor()?.let { task.addParams("cursor", it.toString()) }
        commonParams?.forEach { (key, value) -> task.addParams(key, value) }
        HttpTool.start(task, object : Response<CommonPageBean<CommonCardBean<Any>>> {
            // Ends both indicators, whichever one started this request.
            override fun onWillComplete(code: Int) {
                getRefreshLayout()?.finishRefresh()
                getRefreshLayout()?.finishLoadMore()
            }

            override fun onSuccess(data: CommonPageBean<CommonCardBean<Any>>?) {
                // A null body leaves the rows, cursor and hasMore as they were.
                data ?: return
                cardAdapter.setData(firstPage, filterList(data.data ?: emptyList()))
                // The response's cursor becomes the starting point of the next load-more.
                setCursor(data.cursor)
                setHasMore(data.getHasMore())
            }
        })
    }

    companion object {
        fun newInstance(path: String, scheme: String): MyConsultListFragment {
            val fragment = MyConsultListFragment()
            fragment.arguments = Bundle().apply {
                putString(keyPath, path)
                putString(originUrlKey, scheme)
            }
            return fragment
        }
    }
}
