/*
 * Base activity for paged card lists: it maps the intent's containerId to a request path, merges
 * query parameters from an origin URL, and loads pages through an HTTP task parsed with whatever
 * jsonTypeToken holds. requestData drives every load: it checks the network, sets refreshing and
 * cursor, adds parameters, and doHttpTaskByPage sends the response to onLoadDataSuccess or
 * onLoadDataFailure. The loading, refreshing, cursor and hasMore fields are shared by the
 * refresh/load-more listener, the request and its callbacks. Subclasses supply initConfig, which
 * onCreate runs before super.onCreate, and onLoadDataSuccess. The header's loadType switches
 * refresh and load-more on or off, and helpers flatten card groups, filter cards and build toolbar
 * icons.
 */
package com.norvino.sopan.base

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.norvino.sopan.MyApplication
import com.norvino.sopan.R
import com.norvino.sopan.bean.CoversBean
import com.norvino.sopan.bean.FunItem
import com.norvino.sopan.widget.MusicEmptyView
import com.zendemex.base.BaseApplication
import com.zendemex.base.base.ICommonViewTypeRecycleAdapter
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.base.constant.card.CardType
import com.zendemex.base.network.NetworkChecker
import base.network.BaseRequestTask
import g.r.a.handler.WeakHandler
import g.r.a.playback.FrescoLogListener
import app.common.Logger
import app.util.JsonUtil
import app.util.SchemeRouter
import java.io.Reader
import java.lang.reflect.Type

abstract class ICommonCardActivity<T> : IActivity() {

    companion object {
        /**
         * Intent extra keys; KEY_PAGE_TYPE and KEY_ORIGIN_URL are also stripped from the parsed
         * query so they are not sent as request parameters.
         */
        const val KEY_ORIGIN_URL =  "originUrl"
        const val KEY_APP_BUSINESS_ID =  "appBusinessId"
        const val KEY_PAGE_TYPE =  "pageType"
    }


    /**
     * Set true in requestData and cleared in onSuccess and onFailure, or when there is no path;
     * while it is true, both pull-to-refresh and load-more are ignored.
     */
    private var loading = false

    /**
     * Lets the full-page loading animation show only on the first first-page request; later ones
     * show it only when clickOpen is true.
     */
    private var firstTimeOpen = true
    /**
     * True while the current request is for the first page; onWillComplete and onLoadDataFailure
     * read it to pick which indicator to stop and which view to show.
     */
    var refreshing = true
        private set

    /**
     * Remembered so onSuccess can re-enable load-more after a refresh, because onLoadMore turns it
     * off once hasMore is false.
     */
    private var canLoadMore = false
    private var canRefresh = false

    /**
     * Starts true so the first load-more attempt is allowed; each response overwrites it.
     */
    private var hasMore = true

    // 没有更多数据时是否让适配器展示底部提示
    var outEnabledLoadMore = true

    private var originUrl :String? = null  // url解析内容=====
    var appBusinessId :String? = null
    var commonParams : Map<String,String>? = null

    var outNeedFooter = false

    var needFragmentSetHeader = false
        private set

    /**
     * Set in onCreate from containerId; when it stays empty, requestData resets its state and
     * returns without a request.
     */
    var path = ""
        get() {
            return field
        }

    var jsonTypeToken: Type? = null

    /**
     * Created on first use; onDestroy removes all its callbacks, which cancels the delayed retries
     * posted by applyCanRefresh and setCanLoadMore.
     */
    private val handlerLazy = lazy { WeakHandler<ICommonCardActivity<T>>(mainLooper, this) }
    val handler : WeakHandler<ICommonCardActivity<T>> get() = handlerLazy.value

    var adapter: ICommonViewTypeRecycleAdapter<T>? = null

    var toolBar : TopNavigationWidgets? = null
        set(value) { field = value }

    private var containerId : String? = null

    /**
     * A new task is built per request; getPath reads path at call time, and the reader is parsed
     * with jsonTypeToken into responseBean.
     */
    private fun createTask(): BaseRequestTask<CommonPageBean<T>> {
        return object : BaseRequestTask<CommonPageBean<T>>() {
            override fun getPath() = this@ICommonCardActivity.path

            override fun onRequestResult(reader: Reader) {
                responseBean = InternalTask.gson.fromJson(
                    reader, jsonTypeToken
                )
                Logger.e("somao--" ,"   " + responseBean)

            }
        }
    }

    /**
     * 是否已经没有更多数据
     * @return true 没有更多
     */
    private val isNoMore: Boolean
        get() = !hasMore

    /**
     * 空页面提示
     */
    open fun getEmptyContent(): String {
        // Default text, returned when containerId is missing, the string "null", or unmatched.
        // Example: containerId "20101", appBusinessId "104", not logged in, gives the login prompt
        // for recent plays.
        var emptyContent = "暂无数据"
        // 每个容器进行各自的指定
        if (containerId.isNullOrEmpty() || containerId == "null") {
            return emptyContent
        }
        when (containerId) {
            // 空页面提示
            // 听音乐
            "20100" -> {
                if ("101" == appBusinessId) {
                    emptyContent = "暂无音乐\n点击重试"
                }
            }
            "20101" -> {
                // With containerId "20101" a null appBusinessId keeps the default text.
                if (appBusinessId == null) {
                    return emptyContent
                }
                when (appBusinessId) {
                    "101" -> emptyContent = "暂无音乐\n点击重试"
                    "103" -> emptyContent = "暂无热门歌曲"
                    // 最近播放
                    "104" -> emptyContent = if(CurrentData.getInstance().isLogin()) "暂无最近播放" else "登录后查看最近播放"
                    // 我的喜欢
                    "102", "105" -> emptyContent = if(CurrentData.getInstance().isLogin()) "暂无收藏\n收藏你喜欢的专辑到这里" else "登录后查看我的喜欢"
                }
            }
            "20102" -> {
                if ("101" == appBusinessId) {
                    emptyContent = "暂无课程\n点击重试"
                }
            }
            "20105" -> {
                if ("60704" == appBusinessId) {
                    emptyContent = "暂无评价\n快点学习课程抢占沙发吧"
                }
            }
            else -> {
            }
        }
        return emptyContent
    }

    fun hideDivider() {
        val view: View = findViewById(R.id.divider)
        view.visibility = View.GONE
    }

    /**
     * If the adapter already holds items, only a toast is shown and the list stays; otherwise a
     * full-page network error is shown whose click clears the adapter and reloads the first page
     * with the loading view.
     */
    open fun onNetWorkError() {
        if (adapter != null) {
            if (adapter!!.hasData()) {
                ToastUtils.show(BaseApplication.mContext, "网络连接失败，请重试")
            } else {
                findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.hide()
                findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)
                    ?.showNetworkError(View.OnClickListener {
                        adapter?.clear()
                        requestData(true, true)
                    })
            }
        } else {
            // Without an adapter the same full-page error view is used.
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.hide()
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)
                ?.showNetworkError(View.OnClickListener {
                    adapter?.clear()
                    requestData(true, true)
                })
        }
    }

    fun removeButtonView() {
        findViewById<TopNavigationWidgets>(R.id.toolbar).removeView(findViewById<LinearLayout>(R.id.ll_tool_wrapper))
    }

    override fun initView() {
        toolBar = findViewById<TopNavigationWidgets>(com.zendemex.health.health_ui.R.id.toolbar)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // While a request is running the indicator is stopped at once and no second
                // request starts.
                if (loading) {
                    refreshLayout.finishLoadMore()
                    return
                }
                // Once the last page has loaded, load-more is switched off and the adapter's
                // footer is shown, but only if it has items and outEnabledLoadMore allows it.
                if (isNoMore) {
                    refreshLayout.finishLoadMore()
                    refreshLayout.setEnableLoadMore(false)
                    if (adapter != null && adapter!!.hasData() && outEnabledLoadMore) {
                        adapter?.setShowFooter(true)
                        adapter!!.notifyDataSetChanged()
                    }
                    return
                }
                // firstPage false keeps the cursor from the last response, so the next page is
                // fetched.
                requestData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (loading) {
                    Log.d("mylog", "onRefresh ---  mLoading is --- $loading")
                    refreshLayout.finishRefresh()
                    return
                }
                requestData(true)
            }
        })
    }

    /**
     * containerId, path, appBusinessId and commonParams are all set before initConfig, so a
     * subclass's initConfig can read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        containerId = intent.getStringExtra("containerId")
        // Unknown container ids give an empty path.
        path = when (containerId) {
            "20100" ->
                "/zendemex/music/home"
            "20101" ->
                "/zendemex/music/musicLibrary"
            "20102" ->
                "/cms/album/getList"
            "20103" ->
                "/zendemex/course/home"
            "20104" ->
                "/coupon/getCouponProducts"
            "20105" ->
                "/interaction/score/getScoreCommentReceiverListCard"
            else -> ""
        }

        originUrl = intent.getStringExtra(KEY_ORIGIN_URL)
        appBusinessId = intent.getStringExtra(KEY_APP_BUSINESS_ID)

        // url匹配转换======
        if (!originUrl.isNullOrEmpty() && originUrl != "null") {
            val url =
                SchemeRouter.getInstance()
                    .parseUrl(originUrl)
            val decodedMap = SchemeRouter.parseQuery(url)

            // The remaining query pairs become commonParams, which addParamsByPage adds to every
            // request.
            val decodedMap2 = decodedMap.filterKeys { it != KEY_PAGE_TYPE }

            val decodedMap3 = decodedMap2.filterKeys { it != KEY_ORIGIN_URL }
            commonParams = decodedMap3

            // A query appBusinessId overrides the intent extra; e.g. extra "101" and query
            // appBusinessId=104 leaves "104".
            for (entry in decodedMap3) {
                if (entry.key == KEY_APP_BUSINESS_ID) {
                    appBusinessId = entry.value
                }
                Logger.e("mylog","params key is ${entry.key}  value is ${entry.value} ")
            }
        }

        initConfig()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
    /**
     * Each data load requested this way is a first-page load.
     */
    override fun onRequestData() {
        requestData(true)
    }

    /**
     * Skipped when needFragmentHeader is true; the retry click reloads the first page with the
     * loading view.
     */
    fun showEmptyView() {
        if (needFragmentHeader()) {
            return
        }
        val view = MusicEmptyView(this)
            .setContent(getEmptyContent()) {
                requestData(true, true)
            }
        findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.showEmpty(view)
    }


    /**
     * If the refresh layout is not found yet, it retries every 2 seconds with the stored
     * canRefresh, so the latest value set wins.
     */
    private fun applyCanRefresh(input: Boolean) {
        canRefresh = input
        val view = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        if (view == null){
            handler.postDelayed({ applyCanRefresh(canRefresh) }, 2000)
            return
        }
        view.setEnableRefresh(canRefresh)
    }

    open fun doHttpTaskByPage(homeTask: BaseRequestTask<CommonPageBean<T>>) {
        requestBinder.add(
            HttpTool.start(homeTask, object : Response<CommonPageBean<T>> {

                // Stops the indicator matching the current mode; a first-page request also hides
                // the loading animation.
                override fun onWillComplete(code: Int) {
                    if (refreshing) {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                        findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.hide()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                    }
                }

                // loading is cleared first so the listener accepts new refresh/load-more gestures;
                // a null bean is reported as code -1, which on the first page shows the
                // server-error view.
                override fun onSuccess(bean: CommonPageBean<T>?) {
                    loading = false
                    Log.d("mylog", "onSuccess-------------------")
                    if (bean == null) {
                        onLoadDataFailure(-1, "空数据")
                        return
                    }
                    // hasMore is updated before either branch, so onLoadMore sees the newest
                    // value.
                    hasMore = bean.getHasMore()
                    if (refreshing) {

                        // On a first-page response the footer is hidden and load-more restored if
                        // canLoadMore, since onLoadMore may have turned it off.
                        adapter?.setShowFooter(false)
                        if (canLoadMore) {
                            findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
                        }
                        // The header is applied before the data check, so title and loadType are
                        // set even when the page is empty.
                        bean.headInfo?.let { setHeader(it) }

                        // onLoadDataFailure runs first and showEmptyView second, so the
                        // empty-content view is the last one shown.
                        if (bean.data.isNullOrEmpty()) {
                            onLoadDataFailure(-1, "")
                            showEmptyView()
                            return
                        }
                        // The response cursor is kept so the next load-more request sends it.
                        cursor = bean.cursor
                        onLoadDataSuccess(bean.data, bean.headInfo)
                        return
                    }
                    // An empty later page goes to onLoadDataFailure with refreshing false, so it
                    // ends in a toast, not a full-page view.
                    if (bean.data.isNullOrEmpty()) {
                        onLoadDataFailure(-1, "空数据")
                    } else {
                        cursor = bean.cursor
                        Log.d("mylog", "secondPage cursor is $cursor")
                        onLoadDataSuccess(bean.data, bean.headInfo)
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    Log.d("mylog", "onFailure-------------------")
                    loading = false
                    onLoadDataFailure(code, msg)
                }
            })
        )
    }

    /**
     * Same retry pattern as applyCanRefresh: re-posts itself every 2 seconds until the refresh
     * layout exists.
     */
    fun setCanLoadMore(input: Boolean) {
        canLoadMore = input
        val view = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        if (view == null) {
            handler.postDelayed({ setCanLoadMore(canLoadMore) }, 2000)
            return
        }
        view.setEnableLoadMore(canLoadMore)
    }

    /**
     * Null, empty or "null" titles leave the toolbar title unchanged.
     */
    fun setLocalTitle(titleTop: String?) {
        if (titleTop.isNullOrEmpty() || titleTop == "null") {
            return
        }
        findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle(titleTop, true)
    }

    // 将卡片组展开为并列的卡片，组有标题或按钮时先插入一张组头卡片
    fun dealCardGroup(input :  List<CommonCardBean<Any>>) : List<CommonCardBean<Any>>{
        // Example: [A, group(title, [B, C]), D] gives [A, header, B, C, D]; a group with no title
        // and no button adds only its children, and a null cardGroup adds nothing more.
        val tmp = ArrayList<CommonCardBean<Any>>()
        for (it in input) {
            if (it.cardType ==  CardType.CARD_GROUP) {
                if (!it.title.isNullOrEmpty() || it.button != null) {
                    val cardBean = CommonCardBean<Any>()
                    cardBean.cardType = CardType.GROUP_HEADER
                    cardBean.button = it.button
                    cardBean.title = it.title
                    tmp.add(cardBean)
                }
                it.cardGroup?.let {
                    for (item in it)    {
                        tmp.add(item)
                    }
                }
                continue
            }
            tmp.add(it)
        }

        return tmp
    }

    // 去掉被排除类型的卡片和没有内容的卡片
    fun filterList(data: List<CommonCardBean<Any>>): List<CommonCardBean<Any>> {
        // Example: a card with item = empty list is dropped; one with item null and singleItem set
        // is kept; EXCLUDED cards are always dropped.
        return data.filter { it.cardType != CardType.EXCLUDED }
            .filter {
                if (it.item != null) {
                    // A non-null item must be a non-empty list or map; any other non-null item is
                    // kept, and singleItem is checked only when item is null.
                    when (it.item) {
                        is List<*> -> !(it.item as List<*>).isNullOrEmpty()
                        is Map<*, *> -> !(it.item as Map<*, *>).isNullOrEmpty()
                        else -> it.item != null
                    }
                } else {
                    it.singleItem != null
                }
            }
    }

    abstract fun initConfig()

    /**
     * Called only with non-empty data, for first and later pages alike; refreshing tells which.
     */
    abstract fun onLoadDataSuccess(data: List<T>, headerInfo: CommonHeadInfo?)

    // 返回 true 时不添加空页面和错误页面
    open fun needFragmentHeader(): Boolean {
        return false
    }

    /**
     * Subclass hook run by addParamsByPage after cursor and commonParams have been added.
     */
    open fun addParams(formTask: BaseRequestTask<*>) {}

    override fun initLayout(): Int {
        return R.layout.activity_base_common_list
    }

    /**
     * Runs on every requestData call that passes the network check, first page or not.
     */
    open fun doSelfTaskOnRefresh() {
    }

    var headInfo : CommonHeadInfo? = null

    /**
     * Null on a first-page request, so no cursor parameter is sent; set from each non-empty
     * response.
     */
    var cursor : Int? = null

    /**
     * loadType 1 enables refresh only, 2 load-more only, 3 both, 4 neither; any other value leaves
     * the current settings.
     */
    fun setHeader(headerInfo: CommonHeadInfo) {
        headInfo = headerInfo
        val titleTop = headerInfo.titleTop

        setLocalTitle(titleTop)

        when (headerInfo.loadType) {
            1 -> {
                applyCanRefresh(true)
                setCanLoadMore(false)
            }
            2 ->  {
                applyCanRefresh(false)
                setCanLoadMore(true)
            }
            4 ->  {
                applyCanRefresh(false)
                setCanLoadMore(false)
            }
            3 -> {
                applyCanRefresh(true)
                setCanLoadMore(true)
            }
        }
    }

    private fun addParamsByPage(task: BaseRequestTask<*>?) {
        // 后台接口通用 页码传输, 第一页不传
        if (task == null) return
       // Parameters go in a fixed order: cursor, then commonParams, then the subclass's addParams.
       if (cursor  !=  null) {
           task.addParams("cursor", cursor.toString())
       }
        if (commonParams != null) {
            for (entry in commonParams!!) {
                task.addParams(entry.key, entry.value)
            }
        }
        addParams(task)
    }

    /** A screen's own failure view; true when it showed one, so the views below are skipped. */
    open fun outDealFailure(): Boolean = false

    /**
     * 加载数据失败
     */
    open fun onLoadDataFailure(code: Int, msg: String?) {
        // A subclass that shows its own failure view returns true and skips everything below.
        if (outDealFailure()) {
            return
        }
        // A first-page failure with code -1 (null or empty data) shows the server-error view
        // unless needFragmentHeader is true.
        if (refreshing && code == -1) {
            if (needFragmentHeader()) {
                return
            }
            val view = MusicEmptyView(this)
                .setContent("服务器离家出走了，\n点击重试") {
                    requestData(true, true)
                }
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.showEmpty(view)
        } else {
            Log.d("mylog", "失败-------------   $msg")
            // Otherwise a real message is toasted; with no message the server-error view is shown
            // instead, again unless needFragmentHeader. Example: load-more failing with (500,
            // "timeout") only toasts.
            if (!msg.isNullOrEmpty() && msg != "null") {
                ToastUtils.show(BaseApplication.mContext, msg)
            }
            if (msg.isNullOrEmpty() || msg == "null") {
                Log.d("mylog", "失败--------null-----  " + needFragmentHeader())
                if (needFragmentHeader()) {

                } else {
                    Log.d("mylog", "失败--------添加view")
                    val view = MusicEmptyView(this)
                        .setContent("服务器离家出走了，\n点击重试") {
                            requestData(true, true)
                        }
                    findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.showEmpty(view)
                }

            }
        }
    }

    /**
     * The no-network branch runs before refreshing is reassigned, so it stops the indicator of the
     * mode just asked for, read from firstPage.
     */
    fun requestData(firstPage: Boolean, clickOpen: Boolean = false) {
        // 判断有无网络，如果没有，不走下面的流程
        if (NetworkChecker.getNetworkType(MyApplication.getInstance()) ==  0) {
            // 0就是没网
            UIToast.show(applicationContext, "网络连接异常")
            if (firstPage) {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            }
            // Network state shown before loading, refreshing or cursor are touched, so the
            // previous request's state is kept.
            onNetWorkError()
            return
        }

        // refreshing is set before doSelfTaskOnRefresh and the cursor reset, so both see the new
        // mode.
        refreshing = firstPage
        doSelfTaskOnRefresh()
        if (refreshing) {
            cursor = null
        }
        // Set before the path check; an empty path clears it again, so the listener is never left
        // blocked.
        loading = true
        // Example: the first open shows the loading view; a later pull-to-refresh does not, but a
        // retry click (clickOpen true) does.
        if ((refreshing && firstTimeOpen) || clickOpen ) {
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.showLoading()
            firstTimeOpen = false
        }
        // With no path both indicators and the animation view are stopped, since no callback will
        // arrive to stop them.
        if (path.isNullOrEmpty()) {
            loading = false
            findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.hide()
            Log.d("mylog" ,"path is null")
            return
        }
        val page = createTask()
        addParamsByPage(page)
        doHttpTaskByPage(page)
    }


    fun addExpandWidget(it: CommonCardBean<Any>) { // 添加扩展功能按钮等
        // Cards without item add nothing and leave the toolbar icons as they were.
        if (it.item == null) return // 防止空数据解析，卡片 item 为null
        try {
            // Cleared before parsing, so a parse failure leaves the wrapper empty and is only
            // logged.
            findViewById<LinearLayout>(R.id.ll_tool_wrapper).removeAllViews()
            // 解析并登到UI
            val type: Type = object : TypeToken<List<FunItem>>() {}.type
            val dataList : MutableList<FunItem> = JsonUtil.fromJson(it.item, type)
            for ((index, item) in dataList.withIndex()) {
                // Items with no funcType or no scheme are skipped; index still counts them, so
                // margins follow the position in the full list.
                val funcType: Int = item.funcType?.toInt() ?: continue // 保证不为空，保证后面不报错
                item.scheme ?: continue
                when (funcType) {
                    0 -> { // 分享
                        // Share icons are added only when headInfo has non-empty shareInfo, since
                        // ShareClickListener reads headInfo when clicked.
                        val shareInfo = headInfo?.shareInfo
                        if (!shareInfo.isNullOrEmpty()) {
                            val toolView = createFunView(item, index, dataList.size)
                            // This replaces the scheme-opening click set in createFunView, so
                            // share icons open the share dialog instead.
                            toolView.setOnClickListener(ShareClickListener(item, index, this, dataList))
                            findViewById<LinearLayout>(R.id.ll_tool_wrapper).addView(toolView)
                        }
                    }
                    1 -> {
                        val toolView = createFunView(item, index, dataList.size)
                        findViewById<LinearLayout>(R.id.ll_tool_wrapper).addView(toolView)
                    }
                }
            }
        } catch (e : Exception) {
            Logger.e("mylog", "功能栏 data 解析失败 $e")
        }

    }

    /**
     * Builds a 20dp icon with a placeholder, a 10dp right margin unless it is the last index, and
     * the first cover image when covers exist.
     */
    private fun createFunView(funItem: FunItem, index: Int, size: Int): View {
        val view  = SimpleDraweeView(this)
       val params = LinearLayout.LayoutParams(SmartUtil.dp2px(20f) , SmartUtil.dp2px(20f))
        if (index != size - 1) {
        params.rightMargin = SmartUtil.dp2px(10f)
        }
        view.layoutParams = params
        view.hierarchy = GenericDraweeHierarchyBuilder(resources).setPlaceholderImage(
                R.drawable.icon_function_default
        ).build()
        val cover = funItem.cover
        if (!cover.isNullOrEmpty()) {
            val controller = Fresco.newDraweeControllerBuilder().setControllerListener(
                FrescoLogListener(true)
            ).setUri((cover.elementAt(0) as CoversBean).image).build()
            view.controller = controller
        }
        view.setOnClickListener {
            val scheme = funItem.scheme
            // Empty or "null" schemes make the click do nothing.
            if (!scheme.isNullOrEmpty() && scheme != "null") {
                SchemeRouter.getInstance().openScheme(this, scheme)
            }
        }
        return view
    }


    fun getValueFromCacheMap(key: String): String? {
        // Returns null when there are no params or the key is absent.
        if (commonParams ==  null || commonParams!!.isEmpty()) return null
        return commonParams?.get(key)
    }
}
