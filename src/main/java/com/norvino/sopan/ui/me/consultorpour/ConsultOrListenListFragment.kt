/*
 * Asks the server for the orders of one tab and fills ConsultListAdapter with them. The two
 * arguments become the request's type and status, and the same start also goes to the adapter.
 */
package com.norvino.sopan.ui.me.consultorpour

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.RxTimer
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.norvino.sopan.R
import com.norvino.sopan.adapter.ConsultListAdapter
import com.norvino.sopan.bean.ConsultListEntity
import com.zendemex.base.BaseFragment
import com.zendemex.base.task.CmsAlbumTask

/**
 * One status tab of my consultation (start 1) or listening (start 2) orders: status "" lists them
 * all, else the orders of that order status.
 */
class ConsultOrListenListFragment() : BaseFragment() {

    // Kept in the arguments, so the page is rebuilt with them after a restore.
    constructor(start: Int, status: String) : this() {
        arguments = Bundle().apply { putInt("start", start); putString("status", status) }
    }
    /**
     * Read from the arguments on each access; requireArguments throws if the fragment was made
     * without them, and status throws if its key is missing.
     */
    private val start: Int get() = requireArguments().getInt("start")
    private val status: String get() = requireArguments().getString("status")!!

    /**
     * Lazy, because property initialisers run in this() before the secondary constructor sets the
     * arguments; an eager adapter would read start too early and throw.
     */
    private val mAdapter by lazy { ConsultListAdapter(mActivity, start, RxTimer()) }

    override fun getLayoutId() = R.layout.fragment_base_list

    override fun bindViews(v: View) {
        v.findViewById<RecyclerView>(R.id.recy_list).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = mAdapter
        }
    }

    override fun onRequestData(isInit: Boolean) {
        val task = CmsAlbumTask<List<ConsultListEntity>>("/zendemex/consultOrder/getMyOrderList",
                object : TypeToken<ResponseBean<List<ConsultListEntity>>>() {}.type)
        task.addParams("type", start.toString())
        task.addParams("status", status)
        disposables.add(HttpTool.start(task, object : Response<List<ConsultListEntity>?> {
            override fun onSuccess(data: List<ConsultListEntity>?) {
                // A null answer is treated as no orders and clears the list.
                mAdapter.setData(true, data ?: emptyList())
            }
        }))
    }
}
