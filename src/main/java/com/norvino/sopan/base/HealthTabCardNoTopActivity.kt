/*
 * Base activity for card-list screens. It picks a request path from the "containerId" intent
 * extra, builds query parameters from an origin scheme URL, and asks a CardNoTopViewModel for card
 * data. onCreate fills these fields before calling super.onCreate. loadData then calls
 * loadCardData, which copies the common parameters into a fresh request map and sends a request
 * chosen by container id. The ViewModel's LiveData, observed in initViewModelAction, feeds
 * setHeader and then the abstract onLoadDataSuccess. Helpers build toolbar function icons, flatten
 * group cards, drop hidden or empty cards, and choose empty-state text; subclasses supply
 * onLoadDataSuccess and may override the open hooks.
 */
package com.norvino.sopan.base

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.norvino.sopan.MyApplication
import com.norvino.sopan.R
import com.norvino.sopan.base.vm.CardNoTopViewModel
import com.norvino.sopan.bean.FunItem
import com.norvino.sopan.widget.MusicEmptyView
import com.norvino.sopan.widget.card.BannerCardView
import com.norvino.sopan.widget.card.HotNewsCardView
import com.zendemex.base.BaseApplication
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.network.FormTask
import com.zendemex.base.widgets.TopNavigationWidgets

import g.r.a.playback.FrescoLogListener
import app.util.JsonUtil
import app.util.SchemeRouter
import com.zendemex.base.constant.card.CardType
import com.zendemex.base.network.NetworkChecker
import app.common.Logger
import com.zendemex.base.dialog.ShareDialog

import java.lang.reflect.Type

// 卡片布局 有标题栏
abstract class HealthTabCardNoTopActivity : IActivity() {

    /**
     * Intent extra and query keys used by onCreate. pageType and originUrl are removed from the
     * scheme query, and an appBusinessId found there replaces the value from the extra.
     */
    companion object {
        const val ORIGIN_URL_KEY = "originUrl"
        const val APP_BUSINESS_ID_KEY = "appBusinessId"
        const val PAGE_TYPE_KEY = "pageType"
    }

    protected var mCursor: Int? = null
    /**
     * Set to the refresh flag on every loadCardData that passes the network check. isFirstPage
     * reads it, and onLoadDataFailure uses that to choose between a full-page error view and a
     * toast.
     */
    private var mFirstPage = true
    protected var mOutNeedFooter = true
    private var mOriginScheme: String? = null
    private var mAppBusinessId: String? = null
    /**
     * Query parameters parsed from the origin scheme, without pageType and originUrl. They are
     * copied into mRequestParams on each load and read by getParameter.
     */
    private var mCommonParams: Map<String, String>? = null
    /**
     * A single map reused for every request. It is cleared at the start of each load so keys from
     * an earlier request do not carry over.
     */
    private val mRequestParams = HashMap<String, String>()
    protected var mNeedSlideDel = false
    private lateinit var mViewModel: CardNoTopViewModel
    private var mHasMore = true
    private fun isLastPage(): Boolean {
        return !mHasMore
    }
    protected var mPath = ""
    protected var mJsonTypeToken: Type? = null
    protected var mToolBar: TopNavigationWidgets? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = ViewModelProvider(this).get(CardNoTopViewModel::class.java)
        mContainerId = intent.getStringExtra("containerId")
        // Maps the container id to a request path; for example "20103" gives
        // "/zendemex/course/home". A missing or unknown id gives an empty string.
        mPath = when (mContainerId) {
            "20100" -> "/zendemex/music/home"
            "20101" -> "/zendemex/music/musicLibrary"
            "20102" -> "/cms/album/getList"
            "20103" -> "/zendemex/course/home"
            "20106" -> "/zendemex/doctorOrder/myConsultTab"
            "20107" -> "/zendemex/doctorOrder/myConsultCard"
            "20108" -> "/zendemex/consulting/getAreaFilter"
            else -> ""
        }
        mOriginScheme = intent.getStringExtra(ORIGIN_URL_KEY)
        mAppBusinessId = intent.getStringExtra(APP_BUSINESS_ID_KEY)

        // The scheme is parsed only when it is non-empty and not the literal text "null". If the
        // query has appBusinessId=102 and the extra had 101, mAppBusinessId ends up as 102.
        mOriginScheme?.let {
            if (it.isNotEmpty() && it != "null") {
                mCommonParams = SchemeRouter.parseQuery(SchemeRouter.getInstance().parseUrl(it))
                mCommonParams = mCommonParams?.filter { item ->
                    item.key != PAGE_TYPE_KEY
                }
                mCommonParams = mCommonParams?.filter { item ->
                    item.key != ORIGIN_URL_KEY
                }
                mCommonParams?.forEach { item ->
                    if (item.key == APP_BUSINESS_ID_KEY) {
                        mAppBusinessId = item.value
                    }
                }
            }
        }

        // Called last so the ViewModel, container id and parameters are already set before any
        // code run by super.onCreate reads them.
        super.onCreate(savedInstanceState)
    }

    protected var mHeadInfo: CommonHeadInfo? = null

    private var mContainerId: String? = null
    override fun initView() {
        mToolBar = findViewById(com.zendemex.health.health_ui.R.id.toolbar)
    }

    /**
     * Always starts with a refreshing load of card data, then gives subclasses their own extra
     * request through loadSelfTask.
     */
    override fun loadData() {
        loadCardData(true)
        loadSelfTask()
    }

    open fun loadSelfTask() {}//供子类复写

    override fun initViewModelAction() {
        // The header is applied before onLoadDataSuccess, so subclasses already see mHeadInfo and
        // the toolbar title. A null response or null data is dropped without calling any callback.
        mViewModel.consultantVideoTab.observe(this) {//基础数据请求完毕
            if (it != null) {
                if (it.data != null) {
                    if (it.headInfo != null) {
                        setHeader(it.headInfo!!)
                    }
                    onLoadDataSuccess(it.data!!, it.headInfo)
                }
            }
        }
        // The loading flag from the ViewModel is mirrored directly into the activity's loading
        // indicator.
        mViewModel.consultantLoading.observe(this) {
            if (it) {
                showLoading()
            } else {
                dismissLoading()
            }
        }
    }

    /**
     * The empty view's text comes from getEmptyContent, and its retry callback reloads with
     * refresh and clickOpen both true.
     */
    fun addEmptyView() {
        //参数的话看id成的返回空样式
        val emptyView = MusicEmptyView(this)
        emptyView.setContent(getEmptyContent()) {
            loadCardData(true, true)
        }
    }

    fun addHotNewsView(data: CommonCardBean<Any>): View? {
        return HotNewsCardView(this).bindData(data)
    }

    open fun onNetWorkError() { //网络异常时调用

    }

    fun isFirstPage(): Boolean {
        return mFirstPage
    }

    fun loadCardData(refresh: Boolean, clickOpen: Boolean = false) {
        // A network type of 0 is treated as no connection. The code toasts, calls the
        // onNetWorkError hook and returns before mFirstPage or the request map change.
        if (NetworkChecker.getNetworkType(MyApplication.getInstance()) == 0) {
            UIToast.show(applicationContext, "网络连接异常")
            onNetWorkError()
            return
        }
        mFirstPage = refresh
        mRequestParams.clear()
        mCommonParams?.forEach { (key, value) ->
            mRequestParams[key] = value
        }
        // Only the container ids "20110" and "20108" lead to a ViewModel request here; any other
        // id sends nothing.
        mContainerId?.let { id ->
            when (id) {
                "20110" -> {
                    mViewModel.getConsultantVideoTab(mRequestParams)
                }
                "20108" -> {
                    mViewModel.requestAreaFilter(mRequestParams)
                }
            }
        }
    }
    /**
     * Rebuilds the toolbar's function-icon row from the card's item JSON, which is parsed as a
     * list of FunItem.
     */
    fun addExpandWidget(data: CommonCardBean<Any>) {
        val itemData = data.item
        itemData ?: return
        try {
            // The row is emptied first so repeated calls do not stack duplicate icons.
            findViewById<LinearLayout>(R.id.ll_tool_wrapper).removeAllViews()
            val listToken = object : TypeToken<List<FunItem>>() {}.type
            val list = JsonUtil.fromJson<List<FunItem>>(itemData, listToken)
            // Items with no funcType or no scheme are skipped. Type 0 adds a share icon, type 1
            // adds a link icon, and any other type adds nothing.
            list.forEachIndexed{index, item ->
                val type=item.funcType?:return@forEachIndexed
                if (item.scheme!=null){
                    when(type.toInt()){
                        0->{//分享
                            // The share icon appears only when mHeadInfo has share info, and the
                            // click handler depends on that through mHeadInfo!!. This listener
                            // replaces the scheme-opening click set in createFunView.
                            if (!mHeadInfo?.shareInfo.isNullOrEmpty()) {//没有分享内容才不能显示出来
                                val view = createFunView(item, index, list.size)
                                view.setOnClickListener {
                                    ShareDialog(
                                        this,this,
                                        R.style.DialogBottom,mHeadInfo!!.shareInfo,"2", "音乐首页",
                                        "", ""
                                    ).show()
                                }
                                findViewById<LinearLayout>(R.id.ll_tool_wrapper).addView(view)
                            }

                        }
                        1->{//打开连接
                            findViewById<LinearLayout>(R.id.ll_tool_wrapper).addView(
                                createFunView(
                                    item,
                                    index,
                                    list.size
                                )
                            )
                        }
                    }
                }
            }

        }catch (e:Exception){
            // Icons added before a parse or cast failure stay in the row; only the rest of the
            // list is abandoned.
            Logger.e("mylog", "功能栏 data 解析失败 $e")
        }
    }
    /**
     * Builds a 20dp square icon. Every icon except the last gets a 10dp right margin; with 3
     * items, indices 0 and 1 get the margin and index 2 does not.
     */
    private fun createFunView(data: FunItem, index: Int, count: Int): View {
        val simpleDraweeView = SimpleDraweeView(this).apply {
            layoutParams = LinearLayout.LayoutParams(SmartUtil.dp2px(20f), SmartUtil.dp2px(20f)).apply {
                if (index == count - 1) {
                } else {
                    rightMargin = SmartUtil.dp2px(10f)
                }
            }
            hierarchy = GenericDraweeHierarchyBuilder(this@HealthTabCardNoTopActivity.resources)
                .setPlaceholderImage(R.drawable.icon_function_default)
                .build()
        }
        // Only the first cover image is loaded. With no cover, the default function placeholder
        // stays visible.
        data.cover?.let {
            if (it.isNotEmpty()) {
                simpleDraweeView.controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(FrescoLogListener(true))
                    .setUri(it.elementAt(0).image)
                    .build()
            }
        }
        // Clicking opens the item's scheme through SchemeRouter, unless the scheme is empty or the
        // text "null".
        simpleDraweeView.setOnClickListener {
            data.scheme?.let {
                if (it.isNotEmpty() && it != "null") {
                    SchemeRouter.getInstance().openScheme(this@HealthTabCardNoTopActivity, it)
                }
            }
        }
        return simpleDraweeView
    }
    fun addBannerView(data: CommonCardBean<Any>): View? {
        return BannerCardView(this).bindData(data)
    }
    /**
     * Returns "暂无数据" unless a container and business-id pair matches a case below. Container 20101
     * uses login state for ids 102, 104 and 105; for example, 20101 with 104 while logged out
     * gives "登录后查看最近播放".
     */
    open fun getEmptyContent(): String {
        var content = "暂无数据"
        mContainerId?.let { id ->
            if (id.isNotEmpty() && id != "null") {
                when(id){
                    "20100" -> {
                        when (mAppBusinessId) {
                            "101" -> {
                                content = "暂无音乐\n点击重试"
                            }
                        }
                    }
                    "20101" -> {
                        when (mAppBusinessId) {
                            "101" -> {
                                content = "暂无音乐\n点击重试"
                            }
                            "102" -> {
                                content = if (CurrentData.getInstance().isLogin()) {
                                    "暂无收藏\n收藏你喜欢的专辑到这里"
                                } else {
                                    "登录后查看我的喜欢"
                                }
                            }
                            "103" -> {
                                content = "暂无热门歌曲"
                            }
                            "104" -> {
                                content = if (CurrentData.getInstance().isLogin()) {
                                    "暂无最近播放"
                                } else {
                                    "登录后查看最近播放"
                                }
                            }
                            "105" -> {
                                content = if (CurrentData.getInstance().isLogin()) {
                                    "暂无收藏\n收藏你喜欢的专辑到这里"
                                } else {
                                    "登录后查看我的喜欢"
                                }
                            }
                        }
                    }
                    "20102" -> {
                        when (mAppBusinessId) {
                            "101" -> {
                                content = "暂无课程\n点击重试"
                            }
                        }
                    }

                }
            }
        }
        return content
    }

    open fun addParams(formTask: FormTask<*>) {
    }

    //处理后台返回数据：区域分组
    protected fun dealCardGroup(data: List<CommonCardBean<Any>>) :List<CommonCardBean<Any>>{
        // Each CARD_GROUP card is replaced by its child cards, in order. A synthetic GROUP_TITLE
        // card is added first only when the group has a non-empty title or a button. For example,
        // [A, Group(title T, [B, C])] becomes [A, title T, B, C]; other cards pass through
        // unchanged.
        val newList:MutableList<CommonCardBean<Any>> = mutableListOf()
        data.forEach {
            if (it.cardType==CardType.CARD_GROUP){
                if (!it.title.isNullOrEmpty()||it.button!=null){
                    val builder=CommonCardBean<Any>()
                    builder.cardType=CardType.GROUP_TITLE
                    builder.button=it.button
                    builder.title=it.title
                    newList.add(builder)
                }
                it.cardGroup?.forEach {card->
                    newList.add(card)
                }
            }else newList.add(it)

        }
        return newList
    }
    protected fun filterList(data:List<CommonCardBean<Any>>):List<CommonCardBean<Any>>{
        var newList:MutableList<CommonCardBean<Any>> = mutableListOf()
        // HIDDEN cards are dropped first. In the next step, a card whose item is an empty list or
        // map is removed. A card with a null item is kept only when its singleItem is set.
        val needRemove= data.filter { it.cardType != CardType.HIDDEN }
        newList.addAll(needRemove)
        newList= newList.filter {
            //判断item 是否null
            if (it.item!=null) {
                when(it.item){
                    is List<*> -> (it.item as List<*>).isNotEmpty()
                    is Map<*, *> -> (it.item as Map<*,*>).isNotEmpty()
                    else -> true
                }
            }else it.singleItem!=null//item为null 单个对象
        } as MutableList<CommonCardBean<Any>>
        return newList
    }
    fun setLocalTitle(title:String?) {
        title?.let {
            // A null, empty or "null" title leaves the current toolbar title as it is.
            if (!it.isNullOrEmpty() && it != "null") {
                findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle(it, true)
            }
        }
    }
    fun removeButtonView() {
        // Detaches the whole function-icon row from the toolbar. After that, addExpandWidget no
        // longer finds the row through findViewById.
        findViewById<TopNavigationWidgets>(R.id.toolbar).removeView(findViewById<LinearLayout>(R.id.ll_tool_wrapper))//从父节点移除
    }

    abstract fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?)

    open fun onLoadDataFailure(code: Int, msg: String?) {
        // On a first-page failure whose code is not -1, an error empty view with a retry action is
        // built. Otherwise, a non-empty message that is not "null" is shown as a toast.
        if (isFirstPage() && code != -1) {
            val emptyView = MusicEmptyView(this)
            emptyView.setContent("服务器离家出走了，\n点击重试") {
                loadCardData(true, true)
            }
        } else {
            msg?:return
            if (msg.isNotEmpty() && msg != "null") {
                ToastUtils.show(BaseApplication.mContext, msg)
            }
        }
    }
    /**
     * Looks the key up only in the parameters parsed from the origin scheme. It returns null when
     * there are none or the key is absent.
     */
    fun getParameter(key:String): String? {
        if (mCommonParams.isNullOrEmpty()) {
            return null
        } else {
            if (mCommonParams!!.containsKey(key)) {
                return mCommonParams?.get(key)
            } else {
                return null
            }
        }
    }

    fun setHeader(headerInfo: CommonHeadInfo) {
        // The stored head info is later read by addExpandWidget for share data. titleTop becomes
        // the toolbar title.
        mHeadInfo = headerInfo
        setLocalTitle(headerInfo.titleTop)
    }

    override fun initLayout(): Int {
        return R.layout.activity_tab_card_list_no_top
    }

    override fun onRequestData() {}

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the fragment on the current page reaches
     * the resumed state.
     */
    class MyFragmentPagerAdapter(fm: FragmentManager, val fragment: List<Fragment>) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return fragment[position]
        }

        override fun getCount(): Int {
            return fragment.size
        }

        override fun getItemId(position: Int): Long {
            // The id comes from the fragment's hashCode. FragmentPagerAdapter uses getItemId to
            // tag fragments, so a different instance at the same position gets a different tag.
            return fragment[position].hashCode().toLong()
        }
    }
}
