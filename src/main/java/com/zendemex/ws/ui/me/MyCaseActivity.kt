/*
 * Refreshable, paged list of the current member's recommended cases, shown through MyCaseAdapter.
 * initConfig picks the endpoint from the member type and sets the page size and list parse type
 * that the base class uses for its requests. initView wires the adapter and layout manager and
 * shows the loading state. Results go to the adapter together with the refresh flag, and either
 * failure path shows an empty notice only when the list holds nothing.
 */
package com.zendemex.ws.ui.me

import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.norvino.sopan.R
import com.norvino.sopan.base.IRefreshActivity2
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.ws.adapter.MyCaseAdapter
import com.zendemex.ws.bean.CaseEntity
import com.zendemex.base.constant.AppConstants

class MyCaseActivity : IRefreshActivity2<CaseEntity>() {
    override fun initLayout(): Int {
        return R.layout.activity_base_list
    }

    override fun initConfig() {
        val member = CurrentData.user().memberBean
        // Doctors get the doctor recommendation endpoint; any other member type gets the listener
        // endpoint.
        url = if (member.type == AppConstants.MEMBER_TYPE_DOCTOR) {
            "/zendemex/doctor/getDoctorMyRecommend"
        } else {
            "/zendemex/doctor/getListenerMyRecommend"
        }
        mAdapter = MyCaseAdapter(this)
        pageSize = 10
        listType = CaseListResponseType().type
    }

    override fun initView() {
        super.initView()
        findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle("我的个案")
        val recyclerView = findViewById<RecyclerView>(R.id.recy_list)
        recyclerView.adapter = mAdapter
        val recyclerView1 = findViewById<RecyclerView>(R.id.recy_list)
        recyclerView1.layoutManager = LinearLayoutManager(this)
        findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showLoading()
    }

    public override fun requestOK(source: MutableList<CaseEntity>?) {
        findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).hideLoading()

        // isRefresh from the base class is passed so the adapter can tell a refresh from a
        // next-page load.
        mAdapter.addAll(isRefresh, source)

    }

    override fun netWorkError() {
        findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).hideLoading()

        // The empty notice appears only when nothing is shown, so a failed next-page load keeps
        // the items already loaded.
        if (mAdapter.itemCount == 0) {
            findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showEmpty("暂时没有内容")

        }
    }

    override fun requestError(error: String?) {
        findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).hideLoading()

        if (mAdapter.itemCount == 0) {
            findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showEmpty("暂时没有内容")

        }
    }

}
