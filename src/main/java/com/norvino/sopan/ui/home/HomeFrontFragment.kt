/*
 * Home screen fragment that feeds view-model LiveData into a HomeFrontLogic helper, which builds
 * the header views and fills the list. Paging goes in two stages: loadHomePage posts to
 * getHomePage, and an empty home page falls through to loadMore(cursor), whose getCardPage results
 * set hasMore and advance the cursor. createView registers with EventBus and builds the logic and
 * header views; onDestroyView undoes this. Two click paths share one WeakHandler to wait 5 seconds
 * for the network.
 */
package com.norvino.sopan.ui.home

import android.content.Intent
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.HomeOrderNotice
import com.norvino.sopan.bean.HomePageBean
import com.norvino.sopan.bean.event.LoginStateEvent
import g.r.a.handler.WeakHandler
import app.school.view.ResourceProvider
import com.norvino.sopan.ui.home.vm.HomeFrontViewModel
import com.norvino.sopan.ui.search.FindSearchActivity
import com.zendemex.base.network.NetworkChecker
import com.zendemex.base.BaseActivity
import com.zendemex.base.BaseApplication
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.health_ui.base.HealthRefreshFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页
 */
class HomeFrontFragment : HealthRefreshFragment<HomeFrontViewModel>(), ResourceProvider {
    /**
     * Created in createView; every call goes through ?. so anything that runs earlier is silently
     * skipped.
     */
    private var homeLogic: HomeFrontLogic? = null
    /**
     * True only while the assistant's 5-second network wait is pending, so repeated taps cannot
     * queue more waits.
     */
    private var loading = false
    /**
     * Lazy, so the first access calls requireActivity() and must happen while the fragment is
     * attached.
     */
    private val handlerDelegate by lazy {
        WeakHandler<HomeFrontFragment>(requireActivity().mainLooper, this)
    }

    override fun onDestroyView() {
        // A null token removes every pending callback, so the delayed network checks never touch a
        // destroyed view; loading is reset because its delayed reset is now gone.
        handlerDelegate.removeCallbacksAndMessages(null)
        loading = false
        // Pairs with register in createView; EventBus throws if a subscriber is registered twice,
        // so a recreated view needs this.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun initData() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginState(loginStateEvent: LoginStateEvent) {
        loadData()
        homeLogic?.updateView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: EventBusBean) {
        when (eventBusBean.type) {
            // Only this event type is handled; all others are ignored.
            10016 -> {
                homeLogic?.closeView()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        homeLogic?.addHomeBrowseEvent()
        // The reload happens only for a logged-in user.
        if (CurrentData.getInstance().isLogin()) {
            getViewModel().reload()
        }
    }

    override fun onStop() {
        super.onStop()
        homeLogic?.stopVideo()
        // The adapter is emptied on every stop, so the list must be filled again by later loads.
        adapter.refresh(ArrayList(), true, true)

    }

    override fun initViewModelAction() {
        getViewModel().getHomePage().observe(this, Observer { mallHomePageBean: HomePageBean? ->
            mallHomePageBean?.let {
                // A non-empty list is shown as the first page when no cursor is set. A null bean
                // or an empty list falls through to card paging with the current cursor.
                if (!mallHomePageBean.list.isNullOrEmpty()) {
                    homeLogic?.refreshUi(
                        mallHomePageBean.list,
                        getCursor() == null,
                        getCursor(),
                        true
                    )

                    return@Observer
                }
            }
            getViewModel().loadMore(getCursor())
        })

        getViewModel().getCardPage().observe(this, Observer { dataCommonPageBean ->
            dataCommonPageBean?.let {
                // hasMore is always updated, but the cursor advances only when data arrives, so an
                // empty page keeps the old cursor.
                setHasMore(dataCommonPageBean.getHasMore())
                if (!dataCommonPageBean.data.isNullOrEmpty()) {
                    homeLogic?.refreshUi(
                        dataCommonPageBean.data,
                        false,
                        getCursor()
                    )
                    setCursor(dataCommonPageBean.cursor)
                }
            }
        })

        getViewModel().getOrderNotice().observe(this, Observer { homeOrderNotice: HomeOrderNotice? ->
            homeLogic?.addAppointmentView(
                getHeaderLayout(),
                homeOrderNotice
            ) {
                // Shows the spinner, then after 5000 ms hides it. It shows a toast only if the
                // network type is still 0, with no retry.
                getLoadingView()?.showLoading()
                handlerDelegate.postDelayed({
                    getLoadingView()?.hideLoading()
                    if (NetworkChecker.getNetworkType(BaseApplication.mContext) == 0) {
                        UIToast.show(context, "网络不稳定，请切换网络重试")
                    }
                }, 5000)
            }
        })

        getViewModel().getLoading().observe(this, Observer { aBoolean: Boolean ->
            if (aBoolean) {
                getLoadingView()?.showLoading()
            } else {
                getLoadingView()?.hideLoading()
            }
        })
        // Only a false value stops the refresh and load-more spinners; true is ignored.
        getViewModel().getRefreshing().observe(this, Observer { aBoolean: Boolean ->
            if (!aBoolean) {
                getRefreshLayout()?.finishRefresh()
                getRefreshLayout()?.finishLoadMore()
            }
        })

    }


    override fun loadData() {
        // Passes true here; the pull-to-refresh path calls loadHomePage() with its default
        // argument.
        getViewModel().loadHomePage(true)
    }

    fun doOnTabClick() {
        Log.d("mylog", "doOnTabClick")
        homeLogic?.addHomeBrowseEvent()
        getViewModel().reload()
    }

    private fun addAssistantView() {
        homeLogic?.addAssistant(getHeaderLayout()) {
            // 检查是否登陆
            if (!BaseActivity.checkLoginFor(activity, 0)) {
                return@addAssistant
            }
            if (loading) {
                return@addAssistant
            }
            // Network type 0 is treated as offline.
            if (NetworkChecker.getNetworkType(BaseApplication.mContext) != 0) {
                // 已联网直接进入
                toRobotChatRoom()

            } else {
                // 进入等待
                getLoadingView()?.showLoading()
                loading = true
                // Example: tap while offline, spinner shows and loading becomes true; 5 s later
                // both reset and the network is checked again, giving either the chat room or a
                // toast.
                handlerDelegate.postDelayed({
                    getLoadingView()?.hideLoading()
                    loading = false
                    if (NetworkChecker.getNetworkType(BaseApplication.mContext) != 0) {
                        toRobotChatRoom()
                    } else {
                        UIToast.show(
                            BaseApplication.mContext.applicationContext,
                            "网络不稳定，请切换网络重试"
                        )
                    }
                }, 5000)
            }
        }
    }


    private fun addSearchView() {
        homeLogic?.addSearchView(getHeaderLayout()) {
            val intent =
                Intent(context, FindSearchActivity::class.java)
            intent.putExtra("hotKey", "搜索")
            intent.putExtra("type", FindSearchActivity.TAB_HOME)
            startActivity(intent)
            homeLogic?.addSearchEvent()
        }
    }


    private fun toRobotChatRoom() {
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun createView(view: View) {
        EventBus.getDefault().register(this)
        // homeLogic must exist before the two add calls below, or they would do nothing.
        homeLogic = HomeFrontLogic(this, view)
        //智能助理
        addAssistantView()
        //搜索
        addSearchView()
        getRefreshLayout()?.setOnRefreshListener {
            // Clearing the cursor makes the next home page count as the first (getCursor() ==
            // null).
            setCursor(null)
            getViewModel().loadHomePage()
            getViewModel().reload()
        }
        getRefreshLayout()?.setOnLoadMoreListener {
            // With no items there is nothing to page from, so the spinner is just stopped.
            if (dataList.isEmpty()) {
                getRefreshLayout()?.finishLoadMore()
                return@setOnLoadMoreListener
            }
            if (hasMore()) {
                getViewModel().loadMore(getCursor())
            }
        }
    }

    /**
     * Calling this triggers the lazy handler creation if it has not happened yet.
     */
    fun getHandler(): WeakHandler<HomeFrontFragment> {
        return handlerDelegate
    }

}
