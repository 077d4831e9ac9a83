/*
 * Fills a list of tag groups from the service info request. initView binds the recycler to the
 * lazily built adapter. onRequestData starts the request and keeps its disposable in the
 * fragment's disposables. On success, the response's tags go to the adapter.
 */
package com.zendemex.ws.ui.applyconsult

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.init
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.norvino.sopan.R
import com.zendemex.base.BaseFragment
import com.zendemex.base.task.CmsAlbumTask
import com.zendemex.ws.adapter.DialogAreaAdapter
import com.zendemex.ws.bean.BaseServiceInfoParser

/** The expertise areas: each group of tags with its tags to choose from. */
class AddExpertiseAreasFragment : BaseFragment() {
    /**
     * Built on first use, so mActivity is already set when the adapter is created.
     */
    private val areaAdapter by lazy { DialogAreaAdapter(mActivity) }

    override fun initLayout(): Int = R.layout.fragment_add_expertise_areas

    override fun initView(v: View) {
        v.findViewById<RecyclerView>(R.id.recycler_list).init(mActivity, areaAdapter)
    }

    override fun onRequestData(initial: Boolean) {
        disposables.add(HttpTool.start(
            CmsAlbumTask<BaseServiceInfoParser>("/zendemex/Consultant/getServiceInfo",
                object : TypeToken<ResponseBean<BaseServiceInfoParser>>() {}.type),
            object : Response<BaseServiceInfoParser> {
                override fun onSuccess(data: BaseServiceInfoParser) {
                    // Only success touches the adapter, so a failed request leaves the list as it
                    // was.
                    areaAdapter.setData(true, data.tags)
                }
            }))
    }
}
