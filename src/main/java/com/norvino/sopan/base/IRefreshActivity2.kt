package com.norvino.sopan.base

import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.norvino.sopan.R
import com.zendemex.base.base.BaseViewTypeRecycleAdapter
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.network.NetworkChecker
import com.zendemex.base.task.CmsAlbumTask
import java.lang.reflect.Type

/**
 * A list page numbered by page: initConfig names url, mAdapter, pageSize and listType (the
 * answer's type, a ResponseBean of a ResponseDataBeanInt page). Scrolling to the end of recy_list
 * asks for the next page; the rows go to requestOK, with isRefresh telling whether they replace
 * the list.
 */
abstract class IRefreshActivity2<T> : IActivity() {

    lateinit var url: String
    lateinit var mAdapter: BaseViewTypeRecycleAdapter<T>
    var pageSize = 10
    lateinit var listType: Type

    /** True while the page being asked for replaces the list. */
    var isRefresh = true
    private var page = 1
    private var loading = false
    private var hasMore = true

    abstract fun initConfig()

    abstract fun netWorkError()

    abstract fun requestError(s: String?)

    abstract fun requestOK(list: MutableList<T>?)

    override fun initView() {
        initConfig()
        findViewById<RecyclerView>(R.id.recy_list)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !recyclerView.canScrollVertically(1) && hasMore && !loading) {
                    loadData(false)
                }
            }
        })
    }

    override fun onRequestData() {
        loadData(true)
    }

    /** Asks for the first page (refresh) or the next one. */
    fun loadData(refresh: Boolean) {
        if (NetworkChecker.getNetworkType(this) == 0) {
            netWorkError()
            return
        }
        isRefresh = refresh
        loading = true
        val next = if (refresh) 1 else page + 1
        val task = CmsAlbumTask<ResponseDataBeanInt<T>>(url, listType)
        task.addParams("page", next.toString())
        task.addParams("limit", pageSize.toString())
        disposables.add(HttpTool.start(task, object : Response<ResponseDataBeanInt<T>> {
            override fun onSuccess(data: ResponseDataBeanInt<T>?) {
                page = next
                hasMore = data?.haveMore ?: false
                requestOK(data?.list)
            }

            override fun onFailure(code: Int, msg: String?) {
                requestError(msg)
            }

            override fun onWillComplete(code: Int) {
                loading = false
            }
        }))
    }
}
