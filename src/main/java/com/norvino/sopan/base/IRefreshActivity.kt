package com.norvino.sopan.base

import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.ResponseDataBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.norvino.sopan.R
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.network.NetworkChecker
import com.zendemex.base.task.CmsAlbumTask
import java.lang.reflect.Type

/**
 * A list page: the subclass names path, mAdapter, pageSize and jsonType in initLayout. Pages
 * are asked with pageSize and, after the first, the adapter's getLastId as cursor; scrolling
 * to the end of recy_list asks for the next page. The answer (a bare list or a ResponseDataBean
 * page) goes to requestOK, errors to requestError, no network to netWorkError.
 */
abstract class IRefreshActivity<T> : IActivity() {

    lateinit var path: String
    lateinit var mAdapter: BaseRecycleAdapter<T>
    var pageSize = 10
    var jsonType: Type = object : TypeToken<ResponseBean<List<Any>>>() {}.type

    /** True while the page being asked for replaces the list. */
    var isRefreshing = true
    private var loading = false
    private var hasMore = true

    abstract fun netWorkError()

    abstract fun requestError(msg: String?)

    abstract fun requestOK(list: MutableList<T>?)

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recy_list)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !recyclerView.canScrollVertically(1) && hasMore && !loading) {
                    refresh(false)
                }
            }
        })
    }

    override fun onRequestData() {
        refresh(true)
    }

    fun refresh(refreshing: Boolean) {
        if (NetworkChecker.getNetworkType(this) == 0) {
            netWorkError()
            return
        }
        isRefreshing = refreshing
        loading = true
        val task = CmsAlbumTask<Any>(path, jsonType)
        task.addParams("pageSize", pageSize.toString())
        task.addParams("cursor", if (refreshing) "0" else mAdapter.getLastId())
        disposables.add(HttpTool.start(task, object : Response<Any> {
            override fun onSuccess(data: Any?) {
                @Suppress("UNCHECKED_CAST")
                val list = (if (data is ResponseDataBean<*>) data.list else data) as MutableList<T>?
                hasMore = if (data is ResponseDataBean<*>) data.haveMore() else (list?.size ?: 0) >= pageSize
                requestOK(list)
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
