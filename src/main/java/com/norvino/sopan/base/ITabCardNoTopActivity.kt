/*
 * Drives a paged card list for a subclass that supplies the item type, the parse type and how
 * pages are shown. onCreate picks a request path from the containerId extra and reads query
 * parameters from the originUrl extra, then calls initConfig before the superclass onCreate.
 * onRequestData calls requestData(true), which checks the network, resets the cursor on refresh,
 * builds a FormTask that parses the reply with jsonTypeToken, adds cursor, URL and subclass
 * parameters, and runs it through HttpTool. The response handler stores hasMore and the next
 * cursor and hands non-empty pages to onLoadDataSuccess; empty or failed replies go to
 * onLoadDataFailure and, on refresh, an empty view with a retry action. Helpers flatten and filter
 * cards, set the toolbar title from the head info and build toolbar function icons.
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
import com.zendemex.base.constant.card.CardType
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.dialog.ShareDialog
import com.zendemex.base.network.NetworkChecker
import com.zendemex.base.network.FormTask
import app.common.Logger
import com.zendemex.base.widgets.TopNavigationWidgets
import java.io.Reader
import java.lang.reflect.Type

/**
 * T is the element type of each page's data list; subclasses set jsonTypeToken, which createTask
 * hands to Gson as the type of the whole reply.
 */
abstract class ITabCardNoTopActivity<T> : IActivity(){
    protected var toolBar: TopNavigationWidgets? = null




    /**
     * Created on first use; onDestroy removes all its callbacks and messages so none run after the
     * activity is gone.
     */
    protected val handler: WeakHandler<ITabCardNoTopActivity<T>> by lazy {
        WeakHandler(mainLooper, this)
    }

    companion object {
        /**
         * These keys are read from the intent extras, and pageType and originUrl are stripped from
         * the parsed query before it becomes commonParams.
         */
        const val ORIGIN_URL_KEY = "originUrl" // 带参数的原始url
        const val APP_BUSINESS_ID_KEY = "appBusinessId"
        const val PAGE_TYPE_KEY = "pageType" // 页面类型

    }

    private fun isLastPage(): Boolean {
        return !hasMore
    }

    protected var adapter: ICommonViewTypeRecycleAdapter<T>? = null
    /**
     * An empty path makes createTask return null, so requestData only dismisses the loading view
     * and sends nothing.
     */
    protected var path: String = ""
    protected var jsonTypeToken: Type? = null
    /**
     * Null means the first page, and no cursor parameter is sent; after each non-empty page it
     * takes bean.cursor, which the next request sends.
     */
    protected var cursor: Int? = null
    protected var headInfo: CommonHeadInfo? = null
    protected var outNeedFooter: Boolean = false

    /**
     * Set by every requestData that passes the network check; true means the reply is treated as a
     * first page.
     */
    private var refreshing: Boolean = true

    fun isRefreshing(): Boolean {
        return refreshing
    }

    /**
     * 是否需要添加头部view,默认不需要
     */
    private var needFragmentSetHeader = false

    fun needFragmentHeader(): Boolean {
        return needFragmentSetHeader
    }

    /**
     * 是否有更多的数据
     */
    private var hasMore = true

    /**
     * 是否正在加载数据
     */
    private var loading = false

    /**
     * 是否首次打开
     */
    private var initialLoad = true
    private var firstTimeOpen = false

    private var enableHeader = false

    /**
     * 侧滑是否能删除
     */
    protected var needSlideDel = true

    private var originUrl: String? = null
    private var appBusinessId: String? = null
    /**
     * Sent as form parameters with every request and readable through getParameter.
     */
    private var commonParams: Map<String, String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        containerId = intent.getStringExtra("containerId")
        // An unknown or missing containerId leaves path empty, so no request is made.
        path = when (containerId) {
            "20100" -> "/zendemex/music/home"
            "20101" -> "/zendemex/music/musicLibrary"
            "20102" -> "/cms/album/getList"
            "20103" -> "/zendemex/course/home"
            "20106" -> "/zendemex/doctorOrder/myConsultTab"
            "20107" -> "/zendemex/doctorOrder/myConsultCard"
            "20108" -> "/zendemex/consulting/getAreaFilter"
            else -> ""
        }
        originUrl = intent.getStringExtra(ORIGIN_URL_KEY)
        appBusinessId = intent.getStringExtra(APP_BUSINESS_ID_KEY)
        // The text "null" is treated like an empty URL. Example: if the parsed query is
        // {pageType=1, appBusinessId=102, id=5}, commonParams becomes {appBusinessId=102, id=5}
        // and appBusinessId becomes 102, replacing the extra.
        originUrl?.let {
            if (it.isNotEmpty() && it != "null")
                commonParams = SchemeRouter.parseQuery(SchemeRouter.getInstance().parseUrl(it)).filter {
                    it.key != PAGE_TYPE_KEY
                }.filter {
                    it.key != ORIGIN_URL_KEY
                }

            commonParams?.forEach {
                if (it.key == APP_BUSINESS_ID_KEY) {
                    appBusinessId = it.value
                }
            }
        }

        // Runs after path and commonParams are set and before super.onCreate, so subclasses can
        // read them there or replace path.
        initConfig()
        super.onCreate(savedInstanceState)
    }


    /*初始化参数配置*/
    abstract fun initConfig()


    /**
     * 初始化 Toolbar 工具栏
     */
    override fun initView() {
        toolBar = findViewById(com.zendemex.health.health_ui.R.id.toolbar)

    }

    /**
     * 数据加载失败
     * @param code 错误码, -1 表示该错误码为非网络请求错误码,而是自定义规定错误码
     * @param msg  错误消息
     */
    open fun onLoadDataFailure(code: Int, msg: String?) {
        // A refresh that fails with a real error code shows a retry view whose click forces a
        // refresh with the loading view. Code -1 and any failure while paging only toast msg, and
        // only if it is non-empty and not "null". Example: an empty first page calls this with -1
        // and an empty message, so nothing is shown here and the caller then shows the empty view.
        if (isRefreshing() && code != -1) {
            MusicEmptyView(this)
                .setContent("服务器离家出走了，\n点击重试"){
                    requestData(true,true)
                }

        } else msg?.run {
            if (isNotEmpty() && this != "null") {
                ToastUtils.show(BaseApplication.mContext, msg)
            }
        }
    }

    open fun loadSelfTask() {}

    abstract fun onLoadDataSuccess(
        data: List<T>,
        headInfo: CommonHeadInfo?
    ): Unit


    /**
     * 处理卡片组合
     */
    protected fun dealCardGroup(data: List<CommonCardBean<Any>>): List<CommonCardBean<Any>> {
        // Flattens one level of grouping. A CARD_GROUP card becomes a GROUP_TITLE card (added only
        // if it has a title or a button) followed by its child cards in order; other cards pass
        // through. Example: [A, Group(title x, children B, C), D] becomes [A, Title x, B, C, D]; a
        // group with no title, no button and null children disappears.
        val newList = mutableListOf<CommonCardBean<Any>>()
        data.forEach {
            if (it.cardType == CardType.CARD_GROUP) {
                if (!it.title.isNullOrEmpty() || it.button != null) {
                    newList.add(CommonCardBean<Any>().apply {
                        cardType = CardType.GROUP_TITLE
                        button = it.button
                        title = it.title
                    })
                }
                it.cardGroup?.let {
                    it.forEach {
                        newList.add(it)
                    }
                }

            } else {
                newList.add(it)
            }
        }
        return newList
    }

    protected fun filterList(data: List<CommonCardBean<Any>>): List<CommonCardBean<Any>> {
        // Drops HIDDEN cards and cards with nothing to show. An empty list or map item removes the
        // card, a null item keeps it only if singleItem is set, and any other item type keeps it.
        return data.filter {
            it.cardType != CardType.HIDDEN
        }.filter { bean ->
            bean.item.let {
                when (it) {
                    is List<*> -> it.isNotEmpty()
                    is Map<*, *> -> it.isNotEmpty()
                    null -> bean.singleItem != null
                    else -> true
                }
            }
        }
    }


    /**
     * 网络错误时的处理
     */
    open fun showNetworkError() {
        // Toasts only when the adapter exists and holds no data, so a list already on screen stays
        // quiet.
        adapter?.run {
            if (!this.hasData()) ToastUtils.show(
                BaseApplication.mContext,
                "网络连接失败，请重试"
            )
        }
    }


    fun removeButtonView() {
        // Takes the function icon container out of the toolbar; addFunItems looks that container
        // up again by id.
        findViewById<TopNavigationWidgets>(R.id.toolbar)
            .removeView(findViewById<LinearLayout>(R.id.ll_tool_wrapper))
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tab_card_list_no_top
    }

    override fun onRequestData() {
        // The subclass task starts right after the first page request, without waiting for its
        // result.
        requestData(true)
        loadSelfTask()
    }

    private var containerId: String? = null
    /**
     * The text is chosen by containerId and then appBusinessId, and some choices depend on login
     * state. Unmatched pairs, or a missing or "null" containerId, keep the default.
     */
    open fun getEmptyContent(): String {
        var content = "暂无数据"

        containerId?.let {
            if (it.isNotEmpty() && it != "null") {
                when (it) {
                    //音乐首页
                    "20100" -> {
                        when (appBusinessId) {
                            "101" -> content = "暂无音乐\n点击重试"

                        }

                    }
                    //音乐库
                    "20101" -> {
                        when (appBusinessId) {
                            "101" -> content = "暂无音乐\n点击重试"
                            "102" -> content =
                                if (CurrentData.getInstance().isLogin()) "暂无收藏\n收藏你喜欢的专辑到这里" else "登录后查看我的喜欢"
                            "103" -> content = "暂无热门歌曲"
                            "104" -> content =
                                if (CurrentData.getInstance().isLogin()) "暂无最近播放" else "登录后查看最近播放"
                            "105" -> content =
                                if (CurrentData.getInstance().isLogin()) "暂无收藏\n收藏你喜欢的专辑到这里" else "登录后查看我的喜欢"
                        }
                    }
                    //专辑
                    "20102" -> {
                        when (appBusinessId) {
                            "101" -> content = "暂无课程\n点击重试"
                        }
                    }


                }

            }
        }
        return content
    }

    fun showEmptyView() {
        var emptyContent = getEmptyContent()
        // Each call creates a new MusicEmptyView; its retry calls requestData(true, true), which
        // shows loading again.
        MusicEmptyView(this)
            .setContent(emptyContent) {
                requestData(true, true)
            }
    }

    protected fun requestData(refresh: Boolean, shouldClearView: Boolean = false) {
        // When getNetworkType returns 0, the method toasts and returns before changing refreshing,
        // cursor or loading.
        if(NetworkChecker.getNetworkType(MyApplication.getInstance())==0){
            UIToast.show(applicationContext, "网络连接异常")

          showNetworkError()
            return
        }
        refreshing = refresh
        if (refresh) {
            // Clearing the cursor makes addParamsByPage send no cursor, so a refresh starts again
            // at the first page.
            cursor = null
        }



        loading = true
        // Parsed as (refreshing && initialLoad) || shouldClearView. The loading view appears on
        // the first refresh only, since initialLoad is then cleared, or when a retry forces it;
        // later refreshes and page loads show none.
        if (refreshing && initialLoad || shouldClearView) {
            showLoading()

            initialLoad = false
        }
        // The cast is unchecked; the task is null only when path is empty.
        val task = createTask() as FormTask<CommonPageBean<T>?>?
        if (task == null) { // 没有请求路径时直接结束加载
            dismissLoading()
            return
        } else {
            // Parameters must be added before the task starts.
            addParamsByPage(task)
            doHttpTaskByPage(task)
        }
    }

    /**
     * 处理轮播图卡片
     * */
    fun createBannerView(data: CommonCardBean<Any>): View? {
        return BannerCardView(this).bindData(data)
    }

    /**
     * 处理hotNews卡片
     * */
    fun createHotNewsView(data: CommonCardBean<Any>): View? {
        return HotNewsCardView(this).bindData(data)
    }

    /**
     * getPath reads the activity's path when called, so a path set in initConfig is used.
     * onRequestResult parses the whole body with jsonTypeToken into responseBean.
     */
    private fun createTask(): FormTask<*>? {
        return if (path.isNotEmpty()) {
            object : FormTask<CommonPageBean<T>>() {
                override fun getPath(): String {
                    return this@ITabCardNoTopActivity.path
                }

                override fun onRequestResult(reader: Reader) {
                    responseBean = InternalTask.gson.fromJson(reader, jsonTypeToken)
                    Logger.e("somao--", "   $responseBean")
                }
            }
        } else {
            null
        }
    }

    /**
     * 可重写该方法添加参数
     */
    open fun addParams(formTask: FormTask<*>) {


    }

    /**
     * 添加参数
     */
    private fun addParamsByPage(task: FormTask<*>?) {
        // Order of parameters: cursor first, then every commonParams entry, then the subclass
        // hook, so a subclass can add to both.
        task ?: return
        cursor?.let {
            task.addParams("cursor", it.toString())
        }
        commonParams?.forEach {
            task.addParams(it.key, it.value)
            Logger.e("mylog", "params key is ${it.key}  value is ${it.value}")
        }
        addParams(task)
    }

    /**
     * 执行网络请求
     */
    open fun doHttpTaskByPage(task: FormTask<CommonPageBean<T>?>) {
        // The started request is added to disposables.
        disposables.add(HttpTool.start(task, object : Response<CommonPageBean<T>?> {
            override fun onSuccess(bean: CommonPageBean<T>?) {
                // Cleared before any branch, so an empty reply also ends the loading state.
                loading = false
                if (bean == null) {
                    onLoadDataFailure(-1, "空数据")
                } else {
                    // hasMore is taken from every non-null reply, including empty ones.
                    hasMore = bean.getHasMore()
                    if (isRefreshing()) {
                        adapter?.setEmpty(false)
                        bean.headInfo?.run {
                            setHeader(this)
                        }
                        val data = bean.data
                        // True when data is null or empty. Example: data = [] gives
                        // isNullOrEmpty() = true, which is != false; data = null gives null, which
                        // is also != false.
                        if (data?.isNullOrEmpty() != false) {
                            onLoadDataFailure(-1, "")
                            showEmptyView()
                        } else {
                            // The cursor moves only when a page has items, so an empty page leaves
                            // it where it was.
                            cursor = bean.cursor
                            Log.d("mylog", "first page cursor is ${cursor}")
                            onLoadDataSuccess(data, bean.headInfo)
                        }

                    }
                    else {
                        val data = bean.data
                        if (data?.isNullOrEmpty() != false) {
                            // While paging refreshing is false, so onLoadDataFailure shows this
                            // message as a toast and the cursor stays put.
                            onLoadDataFailure(-1, "空数据")
                        } else {

                            cursor = bean.cursor
                            Log.d("mylog", "secondPage cursor is ${cursor}")
                            onLoadDataSuccess(data, bean.headInfo)
                        }
                    }
                }
            }

            /**
             * 网络请求失败
             * @param code 错误码
             * @param msg  错误消息
             */
            override fun onFailure(code: Int, msg: String) {
                loading = false
                onLoadDataFailure(code, msg)
            }

            // The loading view is dismissed here, not in onSuccess or onFailure.
            override fun onWillComplete(code: Int) {
                dismissLoading()
            }

        }))
    }


    /**
     * The stored head info also supplies shareInfo to the share icon in addFunItems.
     */
    fun setHeader(headerInfo: CommonHeadInfo) {
        headInfo = headerInfo
        setLocalTitle(headerInfo.titleTop)
    }

    /**
     * Null, empty and "null" titles leave the toolbar title unchanged.
     */
    fun setLocalTitle(title: String?) {
        title?.run {
            if (isNotEmpty() && this != "null")
                findViewById<TopNavigationWidgets>(com.norvino.sopan.R.id.toolbar).setTitle(this, true)
        }

    }

    /**
     * Clears the icon container, then parses data.item into FunItem entries. funcType 0 adds an
     * icon only when headInfo has share info, and its listener replaces the one createFunView set,
     * opening ShareDialog. funcType 1 keeps the scheme listener. Entries without funcType or
     * scheme, or with other types, are skipped. Any exception is logged, and icons already added
     * stay.
     */
    fun addFunItems(data: CommonCardBean<Any>) {

        data.item?.let {

            try {
                findViewById<LinearLayout>(R.id.ll_tool_wrapper).removeAllViews()
                val typeToken = object : TypeToken<List<FunItem>>() {}.type

                val list = JsonUtil.fromJson(it, typeToken) as List<FunItem>

                list.forEachIndexed { index, funItem ->
                    funItem.funcType?.toInt()?.run type@{
                        funItem.scheme?.run {
                            when (this@type) {

                                0 -> {
                                    if (headInfo?.shareInfo?.isNotEmpty() == true) {
                                        val createFunView = createFunView(funItem, index, list.size)
                                        createFunView.setOnClickListener {
                                            ShareDialog(
                                                this@ITabCardNoTopActivity,
                                                this@ITabCardNoTopActivity,
                                                R.style.DialogBottom,
                                                headInfo!!.shareInfo,
                                                "2",
                                                "音乐首页",
                                                "",
                                                ""
                                            )
                                                .show()
                                        }
                                        findViewById<LinearLayout>(R.id.ll_tool_wrapper).addView(
                                            createFunView
                                        )

                                    }
                                }

                                1 -> {

                                    findViewById<LinearLayout>(R.id.ll_tool_wrapper).addView(
                                        createFunView(funItem, index, list.size)
                                    )
                                }

                            }/* 0:分享 */
                        }

                    }


                }


            } catch (e: Exception) {
                Logger.e("mylog", "功能栏 data 解析失败 $e")
            }
        }


    }

    /**
     * Builds a 20dp icon with a placeholder; every index except count - 1 gets a 10dp right
     * margin. Example: count 3 gives margins to indices 0 and 1 only. The first cover's image is
     * loaded when covers exist, and a click opens the scheme unless it is null, empty or "null".
     */
    private fun createFunView(item: FunItem, index: Int, count: Int): View {
        val view = SimpleDraweeView(this)
        val layoutParams = LinearLayout.LayoutParams(SmartUtil.dp2px(20F), SmartUtil.dp2px(20F))
        if (index != count - 1) layoutParams.rightMargin = SmartUtil.dp2px(10F)
        view.layoutParams = layoutParams
        view.hierarchy = GenericDraweeHierarchyBuilder(resources).setPlaceholderImage(R.drawable.icon_function_default)
            .build()
        item.cover?.takeIf {
            it.isNotEmpty()
        }?.run {
            val controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(FrescoLogListener(true))
                .setUri((this.first() as CoversBean).image).build()
            view.controller = controller
        }
        view.setOnClickListener {
            item.scheme.takeIf {
                it?.isNotEmpty() == true && it != "null"
            }?.run {
                SchemeRouter.getInstance().openScheme(this@ITabCardNoTopActivity, this)
            }

        }
        return view
    }

    /**
     * Returns null when commonParams is null or empty, or lacks the key.
     */
    fun getParameter(key: String): String? {
        return commonParams?.takeIf {
            it.isNotEmpty()
        }?.takeIf {
            it.containsKey(key)
        }?.get(key)


    }


}
