/*
 * Waits for keyword events from FindSearchActivity on LiveDataBus. Each event stores the keyword
 * and runs reloadData, which asks /zendemex/app/homeSearch with homeSearchType 1. reloadData hands
 * the whole answer and its sortInt order to SearchCompostAdapter. The "more" callback reads the
 * keyword field when tapped, so it passes the latest keyword.
 */
package com.norvino.sopan.ui.search

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.norvino.sopan.R
import com.norvino.sopan.adapter.search.SearchCompostAdapter
import com.norvino.sopan.bean.search.HomeSearchResp
import com.zendemex.base.BaseFragment
import com.zendemex.base.comm.LiveDataBus
import com.zendemex.base.comm.entity.LiveDataEntity
import com.zendemex.base.task.CmsAlbumTask

/**
 * The "all" tab of the search screen: one block per kind of result, in the order the server
 * sorts them; "more" opens SearchListActivity for that kind.
 */
class SearchCompositeFragment : BaseFragment(), Observer<LiveDataEntity> {
    /**
     * Empty until the first keyword event; onRequestData does nothing, so no search runs before
     * then.
     */
    private var keyword = ""
    private val adapter by lazy { SearchCompostAdapter(mActivity) }

    override fun getLayoutId() = R.layout.fragment_base_list

    override fun bindViews(v: View) {
        v.findViewById<RecyclerView>(R.id.recy_list).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = this@SearchCompositeFragment.adapter
        }
        adapter.setShowAllDataListener { title, start -> SearchListActivity.launch(mActivity, title, start, keyword) }
        // The channel is named by FindSearchActivity's class name. The fragment is both lifecycle
        // owner and observer, so events arrive only while it is started and stop once it is
        // destroyed.
        LiveDataBus.get().with(FindSearchActivity::class.java.name, LiveDataEntity::class.java).observe(this, this)
    }

    override fun onChanged(message: LiveDataEntity) {
        if (message.code == FindSearchActivity.EVENT_SEARCH_KEYWORD) {
            // The keyword event must carry a String; any other data throws here.
            keyword = message.data as String
            reloadData()
        }
    }

    override fun onRequestData(isInit: Boolean) {
    }

    /** Searches the current keyword again. */
    fun reloadData() {
        val task = CmsAlbumTask<HomeSearchResp>("/zendemex/app/homeSearch",
                object : TypeToken<ResponseBean<HomeSearchResp>>() {}.type)
        task.addParams("homeSearchType", "1")
        task.addParams("keyWord", keyword)
        disposables.add(HttpTool.start(task, object : Response<HomeSearchResp?> {
            override fun onSuccess(data: HomeSearchResp?) {
                // A null answer keeps the previous results on screen.
                if (data == null) return
                adapter.setHomeData(data)
                adapter.setData(true, data.sortInt ?: emptyList())
                // Shown only when the answer has no result kinds, whether sortInt is null or
                // empty.
                requireView().findViewById<View>(R.id.autoclearanimation).visibility =
                        if (data.sortInt.isNullOrEmpty()) View.VISIBLE else View.GONE
            }
        }))
    }
}
