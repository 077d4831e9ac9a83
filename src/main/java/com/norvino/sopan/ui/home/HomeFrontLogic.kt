/*
 * Runs the home feed list and the overlay views laid over it. The constructor points the
 * fragment's RecyclerView at the provider's adapter and adds a scroll listener. That listener
 * hides the appointment overlay while the list moves and shows it again one second after scrolling
 * stops. It also tints the search bar once the first item is no longer fully visible, and reports
 * the visible positions to the adapter. refreshUi turns card beans into card items, spaces them by
 * the types of their neighbours, and either replaces or appends to provider.dataList. The add*
 * methods create the search, holder and appointment views once and attach them to a given
 * FrameLayout; the appointment path remembers which orders the user has closed.
 */
package com.norvino.sopan.ui.home

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.common.util.StatusBarHelper
import app.base.widget.adapter.item.CardItem
import app.main.core.card.item.FooterCardItem
import app.main.core.card.item.GridCardItem
import app.main.core.card.item.HeaderItem
import app.main.core.card.item.MarginItem
import app.main.core.card.item.RemovableItem
import app.main.core.card.item.ShortCardItem
import app.main.core.card.item.TailCardItem
import g.r.a.ui.ScreenUtils2
import app.util.AnalyticsHelper
import app.util.CardItemFactory

import com.norvino.sopan.R
import com.norvino.sopan.bean.HomeOrderNotice
import com.norvino.sopan.data.bean.HomeGoldBannerBean
import com.norvino.sopan.data.item.Card136DataItem
import com.norvino.sopan.data.item.Card139DataItem
import com.norvino.sopan.data.item.Card140DataItem
import com.norvino.sopan.data.item.Card143DataItem
import com.norvino.sopan.data.item.HomeGoldBannerDataItem
import com.norvino.sopan.ui.MainActivity
import com.norvino.sopan.ui.home.widget.AppointmentView
import com.norvino.sopan.ui.home.widget.HomeHolderView
import com.norvino.sopan.ui.home.widget.HomeSearchView
import com.zendemex.base.bean.CommonCardBean

import java.util.ArrayList

class HomeFrontLogic {
    val provider: HomeFrontFragment
    val view: View
    private var searchView: HomeSearchView? = null
    private var appointmentView: AppointmentView? = null
    private var assiantFiltered = false
    /**
     * Becomes true the first time the user closes the appointment view and never goes back to
     * false.
     */
    private var appointmentDismissed = false
    private var holderView: HomeHolderView? = null
    /**
     * Order ids whose appointment view the user closed. The list only grows and is checked in
     * addAppointmentView.
     */
    private var orderIds = ArrayList<String>(1)
    /**
     * A single instance is kept so that removeCallbacks can cancel the exact runnable that was
     * posted earlier.
     */
    private val idleRunnable: Runnable

    constructor(provider: HomeFrontFragment, view: View) {
        this.provider = provider
        this.view = view
        idleRunnable = Runnable {
            showView()
            val activity = provider.activity
            if (activity is MainActivity) {
                activity.stopSinglePlayer()
            }
        }
        // This runs after idleRunnable is assigned, because the scroll listener installed here
        // posts that runnable.
        initRecyclerView()
    }

    /**
     * Posts with a 16 ms delay, about one frame, so the check runs after layout has settled. For
     * example, if first=3, last=6 and position 6 is clipped off the window, the adapter gets [3,
     * 4, 5]. Each call replaces adapter.visibleIds rather than adding to it.
     */
    private fun emitVisibleItems() {
        if (provider.recyclerView == null) {
            return
        }
        provider.getHandler().postDelayed(Runnable {
            val recyclerView : RecyclerView = provider.recyclerView!!
            val layoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                // In an empty list both positions are NO_POSITION (-1), so the loop runs once and
                // findViewByPosition returns null, which is skipped.
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                val list = ArrayList<Int>()
                for (i in first..last) {
                    val itemView = layoutManager.findViewByPosition(i) ?: continue
                    val rect = android.graphics.Rect()
                    // The result is false when the view is completely clipped, so partly shown
                    // items still count as visible.
                    if (itemView.getGlobalVisibleRect(rect)) {
                        list.add(i)
                    }
                }
                provider.adapter.visibleIds = list
            }
        },16)
    }

    /**
     * Does nothing when provider.recyclerView is null. It seeds the adapter with the current
     * provider.dataList before any refreshUi call.
     */
    private fun initRecyclerView() {
        provider.recyclerView?.also {
            it.visibility = View.VISIBLE
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = provider.adapter
            provider.adapter.refresh(provider.dataList, true)
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Cancelling before posting keeps only one pending idleRunnable, so repeated
                    // stops push the re-show to one second after the last stop.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        provider.getHandler().removeCallbacks(idleRunnable)
                        provider.getHandler().postDelayed(idleRunnable, 1000)
                        emitVisibleItems()
                    } else {
                        // Dragging or settling cancels any pending re-show and hides the
                        // appointment view right away.
                        provider.getHandler().removeCallbacks(idleRunnable)
                        hideView()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = it.layoutManager!! as LinearLayoutManager
                    val firstVisibleItemPosition =
                            layoutManager.findFirstCompletelyVisibleItemPosition()
                    // When no item is fully visible the position is -1, which also takes the else
                    // branch and adds the background.
                    if (firstVisibleItemPosition == 0) {
                        clearSearchBackground()
                    } else {
                        addSearchBackground(
                                R.drawable.shape_bg_fefeff
                        )
                    }

                    // A (0, 0) scroll arrives when the layout changes without any user scrolling,
                    // so visible items are reported again in that case.
                    if (dx == 0 && dy == 0) {
                        emitVisibleItems()
                    }
                    // The top check comes first, so a list too short to scroll always takes the
                    // top branch. dy=-12 calls setTab(-12). dy=12 calls setNoticeState(-12), so
                    // both callees receive negative values.
                    if (!it.canScrollVertically(-1)) {
                        this@HomeFrontLogic.onScrollToTop()
                    } else if (!it.canScrollVertically(1)) {
                        this@HomeFrontLogic.onScrollToBottom()
                    } else if (dy < 0) {
                        this@HomeFrontLogic.dispatchScrollUp(dy)
                    } else if (dy > 0) {
                        this@HomeFrontLogic.dispatchScrollDown(-dy)
                    }
                    val activity = provider.activity
                    if (activity is MainActivity) {
                        // This flag is set on every onScrolled call, including (0, 0) layout
                        // passes.
                        activity.isListScroll = true
                    }
                }
            })
        }
    }

    private fun onScrollToBottom() {}

    private fun onScrollToTop() {}

    fun showView() {
        appointmentView?.visibility = View.VISIBLE
    }

    fun closeView() {

    }

    fun updateView() {

    }

    fun stopVideo() {
        holderView?.also {
            it.stop()
        }
    }

    fun hideView() {
        appointmentView?.visibility = View.GONE
    }

    private fun dispatchScrollDown(dy: Int) {
        val activity = provider.activity
        if (activity is MainActivity) {
            activity.setNoticeState(dy)
        }
    }

    private fun dispatchScrollUp(dy: Int) {
        val activity = provider.activity
        if (activity is MainActivity) {
            activity.setTab(dy)
        }
    }

    /**
     * Cards with neither item nor singleItem are dropped. If nothing is left, neither the adapter
     * nor provider.dataList changes.
     */
    fun refreshUi(
            list: List<CommonCardBean<Any>>,
            refresh: Boolean,
            course: Int?,
            loadArticle: Boolean = false
    ) {
        val dataList = list.filterTo(ArrayList()) { !(it.item == null && it.singleItem== null) }
        val childList = CardItemFactory.createCards(dataList, "首页")
        // After the user removes one removable card, every later refresh drops all RemovableItem
        // cards, not only the one removed.
        if (assiantFiltered) {
            childList.removeAll(childList.filter { it is RemovableItem })
        }
        for (i in childList) {
            i.setBackgroundColorRes(R.color.color_FEFEFF)
            if (i is RemovableItem) {
                i.setHorizontalMargin(14f)
                i.setVerticalMargin(6f)
                i.setAdapter(provider.adapter)
                // The remove listener sets the filter flag and strips every RemovableItem from
                // provider.dataList, not just the clicked one.
                i.setOnRemoveListener {
                    assiantFiltered = true
                    provider.dataList.removeAll(provider.dataList.filter { item1 ->
                        item1 is RemovableItem
                    })
                }
            }
        }
        // With no cards, provider.dataList is left as it was and no further articles are loaded, even
        // when refresh is true.
        if (childList.isEmpty()) {
            return
        } else {
            // The merge needs at least three items. For example, [Margin, Card136, Grid] becomes
            // [GoldBanner, Grid], while [Margin, Card136] alone stays as it is. MarginItems get a
            // 22 side margin only in lists of more than two items.
            if (childList.size > 2) {
                if (childList[0] is MarginItem && childList[1] is Card136DataItem) {
                    val item = HomeGoldBannerDataItem(
                            HomeGoldBannerBean(
                                    (childList[0] as CardItem).getData() as CommonCardBean<Any?>,
                                    (childList[1] as CardItem).getData() as CommonCardBean<Any?>
                            ), "首页"
                    )
                    childList.removeAt(0)
                    childList.removeAt(0)
                    childList.add(0, item)
                }
                for (cb in childList) {
                    if (cb is MarginItem) {
                        cb.setSideMargin(22f)
                    }
                }
            }
            // 根据相邻卡片的类型调整上下间距
            for (i in 0 until childList.size) {
                // Items set their neighbours' margins, so a later item can overwrite an earlier
                // one. A header between a Card139 and a Card143 first gets bottom 8 / top 18, then
                // ends at bottom 7 / top 10.
                val childCardBean = childList[i]
                val previousBean = childList.getOrNull(i - 1)
                val nextBean = childList.getOrNull(i + 1)
                // Headers are never adjusted on their own turn, only through the card before or
                // after them.
                if (childCardBean is HeaderItem) {
                    continue
                }
                if (childCardBean is Card139DataItem) {
                    if (previousBean is HeaderItem) {
                        previousBean.setMarginBottom(8f)
                        previousBean.setMarginTop(18f)
                    }
                    if (nextBean is HeaderItem) {
                        nextBean.setMarginBottom(8f)
                        nextBean.setMarginTop(18f)
                    }
                    childCardBean.setMarginTop(0f)
                    // A Card139 gets bottom 2 right before a MarginItem and 10 otherwise,
                    // including when it is the last item.
                    if (nextBean != null && nextBean is MarginItem) {
                        childCardBean.setMarginBottom(2f)
                    } else {
                        childCardBean.setMarginBottom(10f)
                    }
                } else if (childCardBean is ShortCardItem) {
                    if (nextBean is HeaderItem) {
                        nextBean.setMarginBottom(10f)
                        nextBean.setMarginTop(22f)
                    }
                    childCardBean.setMarginBottom(22f)
                } else if (childCardBean is Card140DataItem) {
                    childCardBean.setMarginTop(10f)
                    childCardBean.setMarginBottom(22f)
                } else if (childCardBean is GridCardItem) {
                    // A grid that is first or follows another grid gets bottom 16 before a header
                    // and 6 before a margin, and is otherwise left alone. A grid after any other
                    // type only gets top 2.
                    if (previousBean == null || previousBean is GridCardItem) {
                        if (nextBean is HeaderItem) {
                            childCardBean.setMarginBottom(16f)
                        } else if (nextBean is MarginItem) {
                            childCardBean.setMarginBottom(6f)
                        }
                    } else {
                        childCardBean.setMarginTop(2f)
                    }
                } else if (childCardBean is FooterCardItem) {
                    childCardBean.setMarginTop(0f)
                    childCardBean.setMarginBottom(10f)
                } else if (childCardBean is Card143DataItem) {
                    if (previousBean is HeaderItem) {
                        previousBean.setMarginBottom(7f)
                        previousBean.setMarginTop(10f)
                    }
                    childCardBean.setMarginTop(0f);
                    childCardBean.setMarginBottom(10f);
                } else if (childCardBean is TailCardItem) {
                    if (previousBean is HeaderItem) {
                        previousBean.setMarginBottom(1f)
                        previousBean.setMarginTop(10f)
                    }
                }
            }

            // This is reached only when no merge happened, because a merge puts the gold banner at
            // index 0. The status bar height is passed in pixels as a float.
            if (childList[0] is Card136DataItem) {
                (childList[0] as Card136DataItem).setStatusBarHeight(
                    StatusBarHelper.getStatusBarHeight(
                        view.context
                    ).toFloat()
                )
            }
        }
        if (childList.isNullOrEmpty()) return
        // A refresh replaces provider.dataList; otherwise the cards are appended.
        if (refresh) {
            provider.dataList.clear()
            provider.dataList.addAll(childList)
            // Only the refresh path passes the third argument as true to adapter.refresh.
            provider.adapter.refresh(childList, true, true)
        } else {
            provider.dataList.addAll(childList)
            provider.adapter.refresh(childList, true)
        }
        if (loadArticle) {
            // More articles load only after a non-empty result. course is passed through as given,
            // including null.
            provider.getViewModel().loadMore(course)
        }
    }

    fun addHomeBrowseEvent() {
        val map = mutableMapOf<String, Any>()
        map["current_page"] = "首页"
        // Reports a HomeBrowse event tagged with the same page label that was used to build the
        // cards.
        AnalyticsHelper.reportEventMap("HomeBrowse", map)
    }


    /**
     * The view is created once. The block is registered only on that first creation, so blocks
     * from later calls are ignored.
     */
    fun addSearchView(
            rootView: FrameLayout?,
            block : (v: View) -> Unit
    ) {
        if (searchView == null) {
            searchView = HomeSearchView(view.context).also {
                it.addAction {
                    block.invoke(it)
                }
            }
        }
        searchView!!.also {
            // A view already attached to a parent is not moved. A null rootView leaves the view
            // detached until a later call supplies one.
            if (it.parent == null && rootView != null) {
                val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.gravity = Gravity.TOP
                // The top padding equals the status bar height, so the bar's content sits below
                // the status bar.
                it.setPadding(0,StatusBarHelper.getStatusBarHeight(view.context),0,0)
                rootView.addView(it,layoutParams)
            }
        }

    }

    fun addSearchEvent() {
        val map = mutableMapOf<String, Any>()
        map["current_page"] = "首页"
        AnalyticsHelper.reportEventMap("SearchClick", map)
    }

    /**
     * This is called while item 0 is fully visible, leaving the search bar transparent and without
     * a divider.
     */
    fun clearSearchBackground() {
        searchView?.background = null
        searchView?.showDivider(false)
    }

    fun addSearchBackground(
            id: Int
    ) {
        searchView?.background = ResourcesCompat.getDrawable(view.resources, id, null)
        searchView?.showDivider(true)
    }

    /**
     * If the first call has a null rootView nothing is created. Once the view exists, later calls
     * with a different root do not add it there.
     */
    fun addHolderView(
            rootView: FrameLayout?
    ) {
        rootView ?: return
        if (holderView == null) {
            holderView = HomeHolderView(view.context)
            rootView.addView(holderView)
        }
    }

    fun addAssistant(
            rootView: FrameLayout?,
            block : () -> Unit
    ) {

    }

    /**
     * A non-null data and rootView show or update the view. Otherwise the view is removed from
     * rootView.
     */
    fun addAppointmentView(
            rootView: FrameLayout?,
            data : HomeOrderNotice?,
            block : (HomeOrderNotice) -> Unit
    ) {
        if (data != null && rootView != null) {
            // Milliseconds until the service starts; the value is negative once the start time has
            // passed.
            val time = data.serviceStartTime - System.currentTimeMillis()
            // A closed order stays hidden only while its start is more than 300000 ms (five
            // minutes) away. Inside that window it is shown again even though it was closed.
            if (appointmentDismissed && time > 5 * 60 * 1000) {
                val index = orderIds.indexOf(data.orderId)
                if (index >= 0) {
                    return
                }
            }
            // Removes the view only if it is still attached to this rootView, then records the
            // order id so the order stays hidden.
            val onClose = {
                if (appointmentView != null && appointmentView!!.parent != null && appointmentView!!.parent == rootView) {
                    rootView.removeView(appointmentView)
                    appointmentView = null
                    appointmentDismissed = true
                    orderIds.add(data.orderId)
                }
            }
            // An existing view is reused, and only the reuse path also sets the time and title
            // directly.
            if (appointmentView == null) {
                appointmentView = AppointmentView(view.context).also {
                    // With 600000 ms left this passes true. With 120000 ms left it passes false.
                    it.setCountdownVisible(time > 5 * 60 * 1000)
                    it.setData(data, block, onClose)
                }
            } else {
                appointmentView!!.also {
                    it.setCountdownVisible(time > 5 * 60 * 1000)
                    it.setData(data, block, onClose)
                    it.setTime(data.time)
                    it.setTitle(data.title)
                }
            }
            // The view is attached only when it has no parent, at the bottom with 10 dp side
            // margins and an 87 dp bottom margin.
            appointmentView!!.also {
                if (it.parent == null) {
                    val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.gravity = Gravity.BOTTOM
                    layoutParams.leftMargin = ScreenUtils2.dp2px(10f)
                    layoutParams.rightMargin = ScreenUtils2.dp2px(10f)
                    layoutParams.bottomMargin = ScreenUtils2.dp2px(87f)
                    rootView.addView(appointmentView, layoutParams)
                }
            }
        } else {
            // The view is removed only if it is attached to the given rootView. This path does not
            // set appointmentDismissed or record an order id, so the order can be shown again.
            if (appointmentView?.let {
                        val parent = it.parent
                        if (parent != null && parent == rootView) {
                            return@let true
                        } else {
                            return@let false
                        }
                    } == true) {
                rootView?.removeView(appointmentView)
                appointmentView = null
            }
        }
    }
}
