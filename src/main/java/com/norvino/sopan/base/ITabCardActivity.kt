/*
 * Base screen that loads a paged card list into a pull-to-refresh layout. Subclasses supply
 * initConfig, the JSON type and onLoadDataSuccess; this class works out the request path and query
 * parameters from the launching intent. requestData builds a FormTask, adds the cursor, scheme and
 * subclass parameters, and hands it to doHttpTaskByPage. Its callbacks update hasMore and cursor,
 * then either pass the data on or fall into onLoadDataFailure. The refresh listener and these
 * callbacks share the loading, firstPage, cursor and hasMore fields. Helpers also build toolbar
 * icons from a JSON function list and reshape card lists.
 */
package com.norvino.sopan.base

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.norvino.sopan.MyApplication
import com.norvino.sopan.R
import com.norvino.sopan.bean.CoversBean
import com.norvino.sopan.bean.FunItem
import g.r.a.handler.WeakHandler
import g.r.a.playback.FrescoLogListener
import app.util.JsonUtil
import app.util.SchemeRouter
import com.norvino.sopan.widget.MusicEmptyView
import com.norvino.sopan.widget.card.BannerCardView
import com.norvino.sopan.widget.card.HotNewsCardView
import com.zendemex.base.BaseApplication
import com.zendemex.base.base.ICommonViewTypeRecycleAdapter
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import app.common.Logger
import com.zendemex.base.network.NetworkChecker
import com.zendemex.base.constant.card.CardType
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.network.FormTask
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.base.widgets.TopNavigationWidgets
import java.io.Reader
import java.lang.reflect.Type

abstract class ITabCardActivity<T> :IActivity() {



    companion object {
        const val KEY_ORIGIN_URL = "originUrl"
        const val KEY_APP_BUSINESS_ID = "appBusinessId"
        const val KEY_PAGE_TYPE = "pageType"
    }

    var headInfo: CommonHeadInfo? = null
    /**
     * True from the moment a request starts until its success or failure callback runs. While it
     * is set, load-more gestures are ignored and refresh gestures are closed at once, so requests
     * never overlap.
     */
    private var loading = false
    /**
     * Makes the full-page loading animation appear only on the first first-page request; later
     * pulls show just the refresh header.
     */
    private var firstTimeOpen = true

    private var firstPage = true

    /**
     * Paging cursor taken from the last non-empty page. It is reset to null for a first-page
     * request, so that request is sent without a cursor parameter.
     */
    var cursor: Int? = null
    /**
     * These two fields keep the last value passed to setCanLoadMore and setCanRefresh, so a
     * delayed retry and a later first-page response apply the same value.
     */
    private var outEnabledLoadMore = false
    private var outEnabledRefresh = false

    /**
     * Created on first use. onDestroy clears its queued callbacks, which stops the retries posted
     * by setCanLoadMore and setCanRefresh.
     */
    val handler by lazy {
        WeakHandler<ITabCardActivity<T>>(mainLooper, this)
    }

    /**
     * Picks the empty-state text from containerId first and appBusinessId second. For example,
     * containerId "20101" with appBusinessId "104" gives a login prompt when logged out and an
     * empty-history text when logged in. A null id, the string "null", or any pair not matched
     * falls through to the default text at the end.
     */
    open fun getEmptyContent():String {
        containerId?.let { id->
            if (id.isNotEmpty() && id != "null") {
                when(id) {
                    "20100" -> {
                        when(appBusinessId) {
                            "101"-> return "暂无音乐\n点击重试"
                        }
                    }

                    "20101" -> {
                        when(appBusinessId) {
                            "101"-> return "暂无音乐\n点击重试"
                            "103" -> return "暂无热门歌曲"
                            "104" -> return if(CurrentData.getInstance().isLogin()) "暂无最近播放" else "登录后查看最近播放"// 最近播放
                            "105" -> return if(CurrentData.getInstance().isLogin()) "暂无收藏\n收藏你喜欢的专辑到这里" else "登录后查看我的喜欢"//我的专辑的收藏
                            "102"-> return if(CurrentData.getInstance().isLogin())  "暂无收藏\n收藏你喜欢的专辑到这里" else "登录后查看我的喜欢"// 收藏
                        }
                    }
                    "20102" -> {
                        when(appBusinessId) {
                            "101"-> return "暂无课程\n点击重试"
                        }
                    }
                }

            }
        }
        return "暂无数据"
    }

    /**
     * originScheme and appBusinessId come from intent extras in onCreate. An appBusinessId in the
     * scheme's query overrides the extra.
     */
    private var originScheme: String? = null
    private var appBusinessId: String? = null
    /**
     * Query parameters of originUrl, minus pageType and originUrl. They are sent with every page
     * request.
     */
    private var commonParams: MutableMap<String, String>? = null

    /**
     * When true, reaching the last page shows the adapter's footer, but only if the adapter
     * already holds data.
     */
    var outNeedFooter: Boolean = true
    private var needFragmentSetHeader = false
    var needSlideDel = false

    // 列表数据是否有更多
    private var hasMore: Boolean = true

    fun isFirstPage() = firstPage

    private fun isLastPage() = !hasMore

    fun needFragmentHeader() = needFragmentSetHeader

    var path: String = ""

    /**
     * The intent's containerId. It selects both the request path and the empty-state text.
     */
    private var containerId: String? = null

    /**
     * Element type Gson uses to parse each page response. Subclasses are expected to set it in
     * initConfig.
     */
    var jsonTypeToken: Type? = null



    /**
     * Builds a fresh task for each request. Its path is read from the activity's path field, and
     * the response body is parsed with jsonTypeToken into responseBean.
     */
    private fun buildPageTask(): FormTask<*> {
        return (object : FormTask<CommonPageBean<T>>() {

            override fun getPath(): String {
                return this@ITabCardActivity.path
            }

            @Throws(Exception::class)
            override fun onRequestResult(reader: Reader) {
                responseBean = gson.fromJson(reader, jsonTypeToken)
                Logger.e("somao--","   "+responseBean)
            }
        })
    }



    // 适配器
    var adapter: ICommonViewTypeRecycleAdapter<T>? = null

    /**
     * Hook that runs after the cursor and scheme parameters are added, so subclass parameters go
     * in last.
     */
    open fun addParams(formTask: FormTask<*>) {

    }

    private fun addParamsByPage(formTask: FormTask<*>?) {
        if (formTask != null) {
            // The cursor is sent only when it is non-null, which means never on a first-page
            // request.
            cursor?.let { cursor->
                formTask.addParams("cursor", cursor.toString())
            }
            commonParams?.let {
                for (entry in it.entries) {
                    formTask.addParams(entry.key, entry.value)
                    Logger.e("mylog", "params key is " + entry.key + "  value is " + entry.value)
                }
            }
            addParams(formTask)
        }
    }

    var toolBar: TopNavigationWidgets? = null


    fun removeButtonView() {

        // Removes the whole icon wrapper from the toolbar, so any later addFunToolbar call on this
        // screen no longer has a wrapper to fill.
        findViewById<TopNavigationWidgets>(R.id.toolbar).removeView(findViewById<LinearLayout>(R.id.ll_tool_wrapper))

    }


    fun hideDivider() {
        findViewById<View>(R.id.divider).visibility = View.GONE
    }


    override fun initLayout(): Int {

        return R.layout.activity_tab_card_list
    }

    override fun initView() {

        toolBar = findViewById(com.zendemex.health.health_ui.R.id.toolbar)



        // Load-more and refresh both go through requestData. The first page is requested with true
        // and later pages with false.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (loading) return
                // At the last page, load-more is turned off instead of sending another request. A
                // successful first page turns it back on if outEnabledLoadMore is set.
                if (isLastPage()) {
                    refreshLayout.finishLoadMore()
                    refreshLayout.setEnableLoadMore(false)

                    val tempAdapter = adapter
                    if (tempAdapter?.hasData() == true) {
                        if (outNeedFooter) {
                            tempAdapter.setShowFooter(true)
                            tempAdapter.notifyDataSetChanged()
                        }
                    }
                    return
                }


                requestData(false)

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (loading) {
                    refreshLayout.finishRefresh()
                    return
                }

                requestData(true)

            }
        })

    }

    /**
     * When the list already shows data, only a toast appears. Otherwise the full-page network
     * error view is shown, and its retry clears the adapter and asks for the first page again with
     * the loading animation.
     */
    open fun onNetWorkError() {
        var showToast = false;
        adapter?.let { showToast = it.hasData() }
        if (showToast) {
            ToastUtils.show(BaseApplication.mContext, "网络连接失败，请重试");
        } else {
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.hideLoading()
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.showNetworkError(View.OnClickListener { v ->
                adapter?.clear()
                requestData(true, true)

            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Maps containerId to an API path. An unknown or missing id leaves path empty, and
        // requestData then stops without a network call.
        containerId = intent.getStringExtra("containerId")
        path = when(containerId) {
            "20100" -> "/zendemex/music/home"
            "20101" -> "/zendemex/music/musicLibrary"
            "20102" -> "/cms/album/getList"
            "20103" -> "/zendemex/course/home"
            "20106" -> "/zendemex/doctorOrder/myConsultTab"
            "20107" -> "/zendemex/doctorOrder/myConsultCard"
            else -> ""
        }

        originScheme = intent.getStringExtra(KEY_ORIGIN_URL)
        appBusinessId = intent.getStringExtra(KEY_APP_BUSINESS_ID)
        // Example: an originUrl whose query is pageType=1, appBusinessId=103 and x=2 yields
        // commonParams {appBusinessId=103, x=2} and sets appBusinessId to "103".
        if (!originScheme.isNullOrEmpty() && originScheme != "null") {
            val uri = SchemeRouter.getInstance().parseUrl(originScheme)
            val temp = SchemeRouter.parseQuery(uri)
            var tempMap = mutableMapOf<String, String>()

            for (entry in temp.entries) {
                if (entry.key != ITabCardActivity.KEY_PAGE_TYPE) {
                    tempMap.put(entry.key, entry.value)
                }
            }
            // This second pass drops the literal key "originUrl", which is the same string as
            // KEY_ORIGIN_URL.
            val tempMap2 = mutableMapOf<String, String>()

            for (entry in tempMap.entries) {
                if (entry.key != "originUrl") {
                    tempMap2.put(entry.key, entry.value)
                }
            }

            commonParams = tempMap2

            for (entry in tempMap2.entries) {
                if (entry.key == "appBusinessId") {
                    appBusinessId = entry.value
                }
            }


        }

        // initConfig runs before super.onCreate, so subclass settings such as jsonTypeToken are
        // already in place for whatever the base onCreate starts.
        initConfig()
        super.onCreate(savedInstanceState)


    }
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    abstract fun initConfig()

    /**
     * Initial load: always a first-page request.
     */
    override fun onRequestData() {
        requestData(true)
    }
    // 自定义空布局
    /**
     *     20101: 音乐库页面。appBusinessId:
    101: 我的歌单,
    102: 我的喜欢,
    103: 热门歌曲,
    104: 最近播放,
    105: 我的收藏

    20100: 音乐首页,
     */

    fun addEmptyView() {
        // The retry click asks for the first page with clickToAction, so the loading animation
        // appears again.
        var emptyView = MusicEmptyView(this).setContent(getEmptyContent()) {
            requestData(true, true)
        };
        findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.showEmpty(emptyView)

    }

    /**
     * If the refresh layout cannot be found yet, this re-posts itself every 2000 ms with the
     * latest stored value until the layout exists or the handler is cleared in onDestroy.
     */
    fun setCanLoadMore(cd: Boolean) {
        outEnabledLoadMore = cd
        if (findViewById<SmartRefreshLayout>(R.id.refresh_layout) == null) {
            handler.postDelayed(Runnable {
                setCanLoadMore(outEnabledLoadMore)
            }, 2000L)
        } else {

            findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(outEnabledLoadMore)
        }
    }

    fun setCanRefresh(cd: Boolean) {
        outEnabledRefresh = cd
        if (findViewById<SmartRefreshLayout>(R.id.refresh_layout) == null) {
            handler.postDelayed(Runnable {
                setCanRefresh(outEnabledRefresh)
            }, 2000L)
        } else {
            findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(outEnabledRefresh)
        }
    }

    /**
     * A code of -1 marks an internal "no data" result. A real error code on the first page shows a
     * retry view in place of the list. Any other case only toasts msg, and only when msg is
     * non-empty and not "null".
     */
    open fun onLoadDataFailure(code: Int, msg: String?) {

        if (isFirstPage() && code != -1) {
            val contentView: View =
                MusicEmptyView(this).setContent("服务器离家出走了，\n点击重试") {
                    requestData(true, true)
                }
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.showEmpty(contentView)

        } else {
            if (!msg.isNullOrEmpty() && msg != "null") {
                ToastUtils.show(BaseApplication.mContext, msg);
            }
        }

    }

    abstract fun onLoadDataSuccess(data: List<T>, headerInfo: CommonHeadInfo?)

    /**
     * Stores the header for later use, such as the share check in addFunToolbar. It sets the title
     * and applies loadType. Any loadType other than 1 to 4 leaves both refresh and load-more as
     * they were.
     */
    fun setHeader(headerInfo: CommonHeadInfo) {

        this.headInfo = headerInfo
        this.setLocalTitle(headerInfo.titleTop ?: null)
        when (headerInfo.loadType) {
            1 -> { // 开启刷新
                setCanRefresh(true)
                setCanLoadMore(false)
            }

            2 -> { // 2 开启加载更多
                setCanRefresh(false)
                setCanLoadMore(true)
            }
            3 -> { // 3 开启刷新加载
                setCanRefresh(true)
                setCanLoadMore(true)
            }
            4 -> { // 4 都不开启
                setCanRefresh(false)
                setCanLoadMore(false)
            }

        }

    }

    /**
     * Blank, null or the string "null" keeps the current toolbar title.
     */
    fun setLocalTitle(title: String?) {
        title?.let {
            if (!title.isNullOrEmpty() && title != "null") {
                findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle(title, true)

            }
        }

    }

    /**
     * The offline branch picks which indicator to finish from the requested page flag, because
     * this.firstPage is only updated further down.
     */
    fun requestData(firstPage: Boolean, clickToAction: Boolean = false) {



        // 判断网络  然后展示
        if (NetworkChecker.getNetworkType(MyApplication.getInstance()) == 0) {
            UIToast.show(this.applicationContext, "网络连接异常")
            if (firstPage) {

                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            }

            onNetWorkError()
            return
        }


        // The requested page flag is stored before the request, and the completion callback reads
        // it back to choose which indicator to finish.
        this.firstPage = firstPage
        if (firstPage) {
            // 请求首页数据

            this.cursor = null

        }

        loading = true
        // clickToAction forces the loading animation even after the first open, so retries from
        // the empty or error views show progress.
        if ((firstPage && firstTimeOpen) || clickToAction) {
            firstTimeOpen = false
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.showLoading()
        }

        // No path is set: the loading flag and every indicator are cleared, so the screen does not
        // stay in a loading state.
        if (path.isEmpty()) {
            loading = false
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.hideLoading()
            findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            return
        }

        val task: FormTask<CommonPageBean<T>?> =
            buildPageTask() as FormTask<CommonPageBean<T>?>
        addParamsByPage(task)
        doHttpTaskByPage(task)


    }

    /**
     * Open so subclasses can send the task another way. The default starts it through HttpTool and
     * adds the result to requestBinder.
     */
    open fun doHttpTaskByPage(task: FormTask<CommonPageBean<T>?>) {


        requestBinder.add(
            HttpTool.start(task, object :
            Response<CommonPageBean<T>?> {
            override fun onSuccess(bean: CommonPageBean<T>?) {
                // A null body counts as empty data and is routed to the failure handler with code
                // -1.
                if (bean == null) {
                    loading = false
                    onLoadDataFailure(-1, "空数据")
                } else {


                    loading = false
                    // A missing hasMore counts as no more pages, so the next load-more gesture
                    // turns load-more off.
                    hasMore = bean?.getHasMore() ?: false
                    if (firstPage) {
                        // A first page clears any earlier footer and turns load-more back on if it
                        // was requested.
                        adapter?.setShowFooter(false)
                        if (outEnabledLoadMore) {
                            findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
                        }

                        bean.headInfo?.let {
                            setHeader(it)
                        }


                        val data = bean.data ?: null

                        // The cursor moves forward only on a non-empty page. An empty first page
                        // gets the empty view, and the toast in onLoadDataFailure is skipped
                        // because the message is empty.
                        if (data != null && data.isNotEmpty()) {

                            cursor = bean.cursor

                            Log.d("mylog", "first page cursor is " + cursor)
                            onLoadDataSuccess(data, bean.headInfo)
                        } else {
                            onLoadDataFailure(-1, "")
                            addEmptyView()
                        }

                    } else {

                        val data = bean.data ?: null

                        if (data != null && data.isNotEmpty()) {

                            cursor = bean.cursor

                            Log.d("mylog", "secondPage cursor is " + cursor)
                            onLoadDataSuccess(data, bean.headInfo)
                        } else {
                            // An empty later page toasts the message and keeps the previous
                            // cursor.
                            onLoadDataFailure(-1, "空数据")
                        }
                    }

                }

            }

            override fun onFailure(code: Int, msg: String) {
                loading = false
                onLoadDataFailure(code, msg)
            }

            // Runs on both success and failure. It reads the firstPage field at callback time to
            // decide between finishing refresh and finishing load-more.
            override fun onWillComplete(code: Int) {
                // 不管失败成功

                findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.hideLoading()
                if (firstPage) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                }


            }
        })
        )

    }


    /**
     * Rebuilds the toolbar's icon row from a JSON list in data.item. Each item needs a scheme and
     * a numeric funcType. Type 0 adds a share icon only when headInfo has shareInfo; type 1 adds a
     * plain icon; any other type is skipped.
     */
    fun addFunToolbar(data: CommonCardBean<Any>) {
        if (data.item == null) return
        try {
            //移除
            findViewById<LinearLayout>(R.id.ll_tool_wrapper).removeAllViews()
            // 解析
            val type = FunItemListType().type

            // Any parsing error here, or a funcType that is not a number, lands in the catch block
            // below. Icons added before the error stay in place.
            val list: List<FunItem> = JsonUtil.fromJson(data.item!!, type) as List<FunItem>


            // 添加view
            list.forEachIndexed { index, item ->

                item.funcType?.toInt()?.let { funcType ->
                    if (item.scheme != null) {
                        when (funcType) {
                            0 -> {
                                // 分享
                                if (!headInfo?.shareInfo.isNullOrEmpty()) {
                                    val childView = createFunView(item, index, list.size)

                                    // This listener replaces the scheme-opening one set in
                                    // createFunView, so share icons run ShareClickListener
                                    // instead.
                                    childView.setOnClickListener(
                                        ShareClickListener(
                                            item,
                                            index,
                                            this,
                                            list
                                        )
                                    )
                                    findViewById<LinearLayout>(R.id.ll_tool_wrapper).addView(childView)
                                }


                            }
                            1 -> {
                                val childView = createFunView(item, index, list.size)
                                findViewById<LinearLayout>(R.id.ll_tool_wrapper).addView(childView)
                            }
                        }
                    }
                }


            }

        } catch (e: java.lang.Exception) {
            Logger.e("mylog", "功能栏 data 解析失败 " + e)

        }


    }


    /**
     * Makes a 20dp square icon with a placeholder image. Its image is the first cover entry,
     * loaded through Fresco, and a click opens the item's scheme unless the scheme is blank or
     * "null".
     */
    private fun createFunView(item: FunItem, index: Int, arraySize: Int): View {
        val draweeView = SimpleDraweeView(this)
        val params = LinearLayout.LayoutParams(
            SmartUtil.dp2px(20f),
            SmartUtil.dp2px(20f)
        )
        // The margin is based on position in the parsed list. With arraySize 3, indices 0 and 1
        // get a 10dp right margin and index 2 gets none.
        if (index != (arraySize - 1)) {
            params.rightMargin = SmartUtil.dp2px(10f)
        }
        with(draweeView) {
            layoutParams = params
            hierarchy = GenericDraweeHierarchyBuilder(resources)
                .setPlaceholderImage(R.drawable.icon_function_default)
                .build()
        }

        item.cover?.let {
            if (it.isNotEmpty()) {
                val url = (item.cover?.get(0) as CoversBean).image

                val controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(FrescoLogListener(true))
                    .setUri(url)
                    .build()


                draweeView.controller = controller
            }
        }

        draweeView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                item.scheme?.let {
                    var schemeText: String = it
                    if (!schemeText.isNullOrEmpty() && schemeText != "null") {
                        SchemeRouter.getInstance().openScheme(this@ITabCardActivity, schemeText);

                    }
                }
            }

        })

        return draweeView
    }

    fun addBannerView(data: CommonCardBean<Any>): View? {
        val bannerCardView = BannerCardView(this).bindData(data)

        return bannerCardView
    }
    // 热点文章

    fun addHotNewsView(data: CommonCardBean<Any>): View? {
        val hotNewsCardView = HotNewsCardView(this).bindData(data)
        return hotNewsCardView
    }


    /**
     * Drops HIDDEN cards first. It then drops cards whose item is an empty List or Map, and cards
     * whose item and singleItem are both null. Items of any other type are kept as they are.
     */
    fun filterList(data: List<CommonCardBean<Any>>): List<CommonCardBean<Any>> {
        var preFilterList = mutableListOf<CommonCardBean<Any>>()
        data.forEachIndexed outer@ { index, item ->
            if (item.cardType == CardType.HIDDEN) {

            } else {
                preFilterList.add(item)
            }
        }

        var filterList = mutableListOf<CommonCardBean<Any>>()
        preFilterList.forEachIndexed { index, item ->
            var needSave = true
            item.item?.let {
                when(it) {
                    is List<*> -> {
                        if (it.size == 0) {
                            needSave = false
                        }
                    }
                    is Map<*, *> -> {
                        if (it.size == 0) {
                            needSave = false
                        }
                    }
                    else -> {
                    }
                }
            } ?: run {

                // 判断 item
                if (item.singleItem == null) {
                    needSave = false
                }

            }

            if (needSave) {
                filterList.add(item)
            }
        }

        return filterList
    }

    /**
     * Flattens each CARD_GROUP into an optional GROUP_HEADER, added only when there is a non-empty
     * title or a button, followed by its children. For example, [A, Group("X", [B, C]), D] becomes
     * [A, header X, B, C, D]. Child cards are not flattened again.
     */
    fun dealCardGroup(data: List<CommonCardBean<Any>>): List<CommonCardBean<Any>> {
        var returnList = mutableListOf<CommonCardBean<Any>>()

        data.forEach {
            if (it.cardType == CardType.CARD_GROUP) {

                if (it.title?.isNotEmpty() == true || it.button != null) {
                    var newItem  = CommonCardBean<Any>()
                    newItem.cardType = CardType.GROUP_HEADER
                    newItem.button = it.button
                    newItem.title = it.title
                    returnList.add(newItem)
                }

                it.cardGroup?.let {
                    it.forEach {
                        returnList.add(it)
                    }
                }


            } else {
                returnList.add(it)
            }
        }
        return returnList
    }







}
