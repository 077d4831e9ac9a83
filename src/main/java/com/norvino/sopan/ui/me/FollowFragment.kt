/*
 * Shows a paged list of UniversityAuthorBean follows from the follows endpoint, ten per page, in
 * the shared base list layout. The first request starts in onResume while loaded is false, and the
 * network-error retry clears the adapter and requests again. Results reach requestOK, which fills
 * FollowAdapter1 or falls through to requestError for the empty state; tapping an item opens its
 * scheme for a result under REQUEST_CODE.
 */
package com.norvino.sopan.ui.me

import android.app.Activity
import android.content.Intent
import android.view.View
import app.util.init
import app.util.SchemeRouter
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.recycler.OnItemClickListener
import com.norvino.sopan.R
import com.norvino.sopan.adapter.FollowAdapter1
import com.norvino.sopan.bean.UniversityAuthorBean
import com.zendemex.base.BaseRefreshWithFooterFragment
import kotlinx.android.synthetic.main.fragment_base_list.*

class FollowFragment:BaseRefreshWithFooterFragment<UniversityAuthorBean>() {

    override fun initConfig() {
        url = "/zendemex/follows/getFollows"
        mAdapter = FollowAdapter1(context)
        pageSize = 10
        isHasFooter = true
        // The Gson type token describes the wrapped response, so parsing yields
        // UniversityAuthorBean items.
        listType = FollowListType().type
    }

    override fun initLayout(): Int {
        return R.layout.fragment_base_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun netWorkError() {
        autoclearanimation.hide()
        autoclearanimation.showNetworkError(View.OnClickListener {
            mAdapter.clear()
            mAdapter.notifyDataSetChanged()
            onRequestData(true)
        })
    }

    override fun onResume() {
        super.onResume()
        // Requests only while loaded is false, so coming back to the fragment does not refetch.
        if(!loaded){
            onRequestData(true)
        }

    }

    override fun initView(v: View) {
        super.initView(v)
        recy_list.init(mActivity,mAdapter)
        mAdapter.setOnItemClickListener(OnItemClickListener { viewHolder, holder, position ->
            run {
                val bean: UniversityAuthorBean = mAdapter.getData()[position]
                val scheme = bean.scheme
                // Items with no scheme, or with the literal text "null", do nothing when tapped.
                if(scheme.isNullOrEmpty() || scheme == "null"){
                    return@OnItemClickListener
                }
                // The position is appended as another query parameter, e.g. scheme "a?id=5" at
                // position 3 opens "a?id=5&position=3".
                SchemeRouter.getInstance().openPageForResult(requireActivity(),scheme + "&position=" + position,REQUEST_CODE)
            }
        })
    }

    override fun requestOK(list: MutableList<UniversityAuthorBean>?) {
        if(isRefresh){
            // An empty first page goes to requestError(null), which shows the empty view.
            if(list == null || list.isNullOrEmpty()){
                requestError(null)
            }else{
                mAdapter.clear()
                (mAdapter as FollowAdapter1).updateList(mNewData)
            }
        }else{
            // An empty later page leaves the list as it is.
            if(list == null || list.isNullOrEmpty()){
            }else{
                (mAdapter as FollowAdapter1).updateList(mNewData)
            }
        }
    }

    override fun requestError(s: String?) {
        autoclearanimation.hide()
        if(mAdapter.hasFooter()){
            // With a footer, two or fewer items count as empty; without one, one or fewer do.
            if(mAdapter.itemCount <= 2){
                mAdapter.setHasFooter(false)
                mAdapter.clear()
                mAdapter.notifyDataSetChanged()
                autoclearanimation.showEmpty("暂时没有数据～",R.drawable.list_not)
            }
        }else{
            if(mAdapter.itemCount<=1){
                mAdapter.clear()
                mAdapter.notifyDataSetChanged()
                autoclearanimation.showEmpty("暂时没有数据～",R.drawable.list_not)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE){
            data?.let {
                    Log.d("mylog","pos is " +data.getIntExtra("position",-1) + "  focus is " + data.getBooleanExtra("focus",false))
            }
        }
    }

    companion object{
        const val REQUEST_CODE = 1011
    }
}
