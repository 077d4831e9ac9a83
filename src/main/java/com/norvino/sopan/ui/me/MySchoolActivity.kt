/*
 * Lists the courses the user has joined, loaded ten per page from the album endpoint into
 * MySchoolAdapter. Tapping a course opens its scheme for a result, and RESULT_OK under
 * REQUEST_CODE reloads the list, as does an EventBus event of type 10010 whose object is
 * SOCKET_UNBIND_CLASS_SUCCESS. Errors show the empty view only when the adapter holds nothing.
 */
package com.norvino.sopan.ui.me

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendemex.base.constant.AppConstants
import app.util.SchemeRouter
import com.ixrorel.basic.utils.UIUtils
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.norvino.sopan.R
import com.norvino.sopan.adapter.MySchoolAdapter
import com.norvino.sopan.base.IRefreshActivity2
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.MyClassBean
import com.norvino.sopan.widget.VerticalDecoration
import kotlinx.android.synthetic.main.activity_base_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MySchoolActivity : IRefreshActivity2<MyClassBean>() {
    companion object{
        const val REQUEST_CODE = 1011
    }
    override fun initView() {
        super.initView()
        toolbar.getBackButton().setOnClickListener {
            finish()
        }
        toolbar.setTitle("我的课程")
        divider.visibility = View.VISIBLE
        // The loading overlay stays until requestOK hides it or an error view replaces it.
        autoclearanimation.showLoading()
        recy_list.run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(VerticalDecoration(UIUtils.dp2px(context,10)))
            adapter = this@MySchoolActivity.mAdapter
        }
        (mAdapter as MySchoolAdapter).setOnSchoolItemClickListener(object : MySchoolAdapter.OnSchoolItemClickListener{
            override fun onSchoolItemClick(scheme: String) {
                SchemeRouter.getInstance().openPageForResult(this@MySchoolActivity,scheme,REQUEST_CODE)
            }
        })
        // Adds 6 dp of top padding to the list container.
        fl_container.setPadding(0,SmartUtil.dp2px(6f),0,0)
    }

    /**
     * MAIN delivers the event on the UI thread, so the reload can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean){
        if(eventBusBean.type == 10010 && eventBusBean.`object` == AppConstants.SOCKET_UNBIND_CLASS_SUCCESS){
            onRequestData()
        }
    }

    override fun initConfig() {
        url = "/cms/album/getAlbumMyJoin"
        mAdapter = MySchoolAdapter(this@MySchoolActivity)
        pageSize = 10
        listType = MySchoolListType().type
    }

    override fun initLayout(): Int {
        return R.layout.activity_base_list
    }

    override fun netWorkError() {
        autoclearanimation.hide()
        autoclearanimation.showNetworkError(View.OnClickListener {
            mAdapter.clear()
            // Retry empties the adapter first so the reload starts from a blank list.
            loadData(true)
        })
    }

    override fun requestError(s: String?) {
        // A failed later page keeps the rows already shown instead of covering them.
        if(!mAdapter.hasData()){
            autoclearanimation.showEmpty("暂时没有数据～",R.drawable.list_not)
        }
    }

    override fun requestOK(list: MutableList<MyClassBean>?) {
        mAdapter.setData(isRefresh,list)
        // The overlay is hidden after every successful response, even when the list is null.
        autoclearanimation.hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE){
            onRequestData()
        }
    }
}
