/*
 * Shows a focus banner above two paged music lists, switched through a tab indicator, with a share
 * button. initView ties the indicator and pager to each other, creates the two MusicListFragment
 * pages for types 1 and 2, and sets up the share click. onRequestData loads the banner items over
 * HTTP. Share entries are fetched per page type on the first click and kept in two lists, so later
 * clicks open the dialog without a request. Each request is added to disposables.
 */
package com.norvino.sopan.ui.music

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.adapter.BannerAdapter
import app.home.adapter.ClassIndicatorAdapter
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.BannerSchoolBean
import com.norvino.sopan.bean.EventBusBean
import app.playback.PlayerListenerDispatcher
import com.norvino.sopan.task.ShareInfoTask
import com.norvino.sopan.util.initBanner
import com.zendemex.base.bean.ShareInfoBean
import com.zendemex.base.dialog.ShareDialog
import com.zendemex.base.task.CmsAlbumTask
import app.common.StringUtils
import kotlinx.android.synthetic.main.activity_music_frg.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicFragActivity:IActivity() {

    /**
     * Cached share entries for page 0 (type "1") and page 1 (type "2"). While a list is null or
     * empty, the next click on that page sends a new request instead of opening the dialog.
     */
    private var typeFirstShareList: ArrayList<ShareInfoBean>? = null
    private var typeSecondShareList: ArrayList<ShareInfoBean>? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MusicFragActivity::class.java))
        }
    }

    private val indicatorAdapter by lazy {
        ClassIndicatorAdapter()
    }
    private val bannerAdapter by lazy {
        BannerAdapter(mActivity,148,"音乐首页")
    }
    override fun initLayout(): Int {
        return R.layout.activity_music_frg
    }
    /**
     * Pages in tab order. The pager adapter reads this list directly, so it must be filled before
     * notifyDataSetChanged on the adapter.
     */
    private val fragments = ArrayList<MusicListFragment>()

    override fun initView() {
        banner.initBanner(this, bannerAdapter, true, 10f)
        val commonNavigator = CommonNavigator(mActivity)
        commonNavigator.adapter = indicatorAdapter
        indicatorAdapter.paddingHorizontal = 20
        indicatorAdapter.itemWidth = 90
        commonNavigator.isAdjustMode = false
        magicIndicator.navigator = commonNavigator
        // Tab clicks move the pager. The reverse direction, pager to indicator, comes from
        // ViewPagerHelper.bind below.
        indicatorAdapter.setOnItemClickListener(object : ClassIndicatorAdapter.OnItemClickListener2 {
            override fun onItemClick(position: Int) {
                viewPager.currentItem = position
            }
        })
        // The adapter creates no fragments itself. It hands out the instances held in fragments by
        // position.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getCount() = fragments.size
            override fun getItem(position: Int): Fragment = fragments[position]
        }

        ViewPagerHelper.bind(magicIndicator, viewPager)
        // Tab titles line up with fragments by index: title 0 pairs with newInstance(1) and title
        // 1 with newInstance(2).
        val indicatorList= arrayListOf("冥想音乐","白噪音")
        fragments.add(MusicListFragment.newInstance(1))
        fragments.add(MusicListFragment.newInstance(2))
        indicatorAdapter.clearData()
        indicatorAdapter.addData(indicatorList)
        indicatorAdapter.notifyDataSetChanged()
        viewPager.adapter?.notifyDataSetChanged()
        btn_share.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The current page picks the share type. Page 0 uses type "1" and its cache, and
                // any other page uses type "2". For example, on page 1 with an empty
                // typeSecondShareList, a click requests type "2", and the dialog opens from the
                // reply.
                if(viewPager.currentItem==0){
                    if(typeFirstShareList.isNullOrEmpty()){
                        getShareInfo("1")
                    }else{
                        showShareDialog(typeFirstShareList!!)
                    }
                }else{
                    if(typeSecondShareList.isNullOrEmpty()){
                        getShareInfo("2")
                    }else{
                        showShareDialog(typeSecondShareList!!)
                    }
                }
            }

        })
    }
    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener keyed 1 from the shared PlayerListenerDispatcher instance when the
        // screen is destroyed.
        PlayerListenerDispatcher.getInstance().removeListener(1)
    }
    /**
     * 接收消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEventByType(event: EventBusBean) {
        val type = event.type
    }
    override fun onRequestData() {
        val cmsAlbumTask = CmsAlbumTask<List<BannerSchoolBean>>("/zendemex/music/musicHomeFocus", object : TypeToken<ResponseBean<List<BannerSchoolBean>>>() {}.type)
        disposables.add(HttpTool.start(cmsAlbumTask, object : Response<List<BannerSchoolBean>> {
            override fun onSuccess(data: List<BannerSchoolBean>) {
                // An empty list hides the banner, but setData still receives it. Nothing here
                // makes the banner visible again afterwards.
                if (StringUtils.isEmpty(data)) {
                    banner.visibility = View.GONE
                }
                bannerAdapter.setData(data)
            }

            // A failed banner request also hides the banner, so the page shows only the tabs and
            // lists.
            override fun onFailure(code: Int, message: String?) {
                banner.visibility = View.GONE
            }
        }))
    }

    /**
     * 获取分享信息
     */
    private fun getShareInfo(type:String) {
        val shareInfoTask = ShareInfoTask()
        shareInfoTask.addParams("type", type)
        // A null or empty reply changes neither cache, so the next click on that page requests
        // again.
        disposables.add(HttpTool.start(shareInfoTask,object : Response<List<ShareInfoBean>> {
            override fun onSuccess(data: List<ShareInfoBean>?) {
                if(!data.isNullOrEmpty()){
                    // Only "1" and "2" come from the click handler. Any value other than "1" fills
                    // the second cache.
                    if(type=="1"){
                        if(!typeFirstShareList.isNullOrEmpty()) return
                        if(typeFirstShareList==null){
                            // Created only once; a reply arriving after the list is filled is
                            // ignored, so it neither grows the list nor opens another dialog.
                            typeFirstShareList = java.util.ArrayList(data.size)
                        }
                        typeFirstShareList!!.addAll(data)
                        showShareDialog(typeFirstShareList!!)
                    }else{
                        if(!typeSecondShareList.isNullOrEmpty()) return
                        if(typeSecondShareList==null){
                            typeSecondShareList = java.util.ArrayList(data.size)
                        }
                        typeSecondShareList!!.addAll(data)
                        showShareDialog(typeSecondShareList!!)
                    }
                }
            }

        }))
    }
    /**
     * Builds a new bottom-style dialog on every call from the given list. Each click with a filled
     * cache therefore opens a fresh dialog instead of reusing one.
     */
    private fun showShareDialog(list: ArrayList<ShareInfoBean>) {
        val shareDialog = ShareDialog(
            this,
                this,
            R.style.DialogBottom, list, "2","音乐首页", "", "")
        shareDialog.show()
    }
}
