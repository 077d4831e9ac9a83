/*
 * Loads pages of cards for a fragment and supports pull-to-refresh and load-more. initData reads
 * the path and the origin URL from the arguments. The origin URL's query parameters become
 * commonParams, and they also supply containerId and appBusinessId. loadCardData checks the
 * network, builds requestParams from the cursor and commonParams, and picks one of three
 * view-model requests by containerId. The observers set in initViewModelAction turn each answer
 * into cursor and hasMore updates and call the onLoadDataSuccess or onLoadDataFailure hooks, which
 * subclasses override. dealCardGroup and filterList are helpers that subclasses can use to reshape
 * card lists.
 */
package com.norvino.sopan.base

import android.os.Looper
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.constant.card.CardType
import com.zendemex.base.network.NetworkChecker
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.norvino.sopan.MyApplication
import com.norvino.sopan.R
import com.norvino.sopan.base.vm.CardNoTopViewModel
import g.r.a.handler.WeakHandler
import app.util.SchemeRouter
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.health.health_ui.base.HealthRefreshFragment

open class HealthCardFragment : HealthRefreshFragment<CardNoTopViewModel>() {



    /**
     * The same map is reused for every request: it is cleared, filled with the cursor, then filled
     * with commonParams, so a commonParams key named cursor overrides the paging cursor.
     */
    private val requestParams = hashMapOf<String, String>()

    /**
     * Runs on the main looper and is used only to retry setCanLoadMore and setCanRefresh while the
     * refresh layout does not exist yet.
     */
    val handler: WeakHandler<HealthCardFragment> by lazy { WeakHandler(Looper.getMainLooper(),this) }

    var path: String? = null

    /**
     * Holds the origin URL's query parameters minus pageType and originUrl, including containerId
     * and appBusinessId themselves, and is copied into every request.
     */
    var commonParams: Map<String, String>? = null

    private var containerId: String? = null

    private var appBusinessId: String? = null

    private var originScheme: String? = null


    /**
     * Set to true when a request is sent and back to false when any page result arrives; while it
     * is true, pull and load-more gestures only end their animations.
     */
    private var loading = false

    private var refreshing = true

    //设置是否能再加载更多
    private var outEnabledLoadMore = false
    //设置是否能再刷新
    private var outEnabledRefresh = false

    private var outEnableLoadingAnim = true
    private var definePositionLoadingAnim = false
    private var outNeedFooter=true

    /**
     * Hook that refresh() calls after each first-page reload; the pull-to-refresh listener does
     * not call it.
     */
    open fun loadSelfTask() {

    }

    override fun initData() {
        arguments?.let {
            path = it.getString(keyPath)
            // The literal text "null" is treated below the same as a missing origin URL.
            originScheme=it.getString(originUrlKey)

            originScheme?.run {
                if (isNotEmpty() && this != "null") {
                    val urlWithoutScheme = SchemeRouter.getInstance().parseUrl(this)
                    //获取参数
                    SchemeRouter.parseQuery(urlWithoutScheme).filter { item ->
                        item.key != "pageType"
                    }.filter { item ->
                        item.key != "originUrl"
                    }?.also {
                        // For example, a query of ?pageType=list&containerId=20111&k=v gives
                        // commonParams {containerId=20111, k=v} and containerId "20111".
                        commonParams = it
                    }?.forEach {
                        if (it?.key == "appBusinessId")
                            appBusinessId = it?.value
                        if (it?.key == "containerId")
                            containerId = it?.value
                    }
                }
            }

            // 未传入路径时按容器id选取默认路径
            containerId?.also {
                // A default is chosen only when no non-empty path was passed; a listed id gets its
                // fixed path, any other id gets an empty string, and a null containerId leaves
                // path untouched.
                if (path==null||path?.isEmpty() == true){
                    when(it){
                        "20100"->{
                            path= "/zendemex/music/home"
                        }
                        "20101"->{
                            path= "/zendemex/music/musicLibrary"

                        }
                        "20102"->{
                            path= "/cms/album/getList"
                        }
                        "20103"->{
                            path= "/zendemex/course/home"
                        }
                        "20109"->{
                            path= "/zendemex/consulting/getConsultants"
                        }
                        "20107"->{
                            path= "/zendemex/doctorOrder/myConsultCard"
                        }
                        else->{
                            path=""
                        }
                    }
                }


            }



        }
    }



    override fun initViewModelAction() {
        // One observer serves both the realVideoList and consultantVideoTab streams.
        val pageObserver = Observer<CommonPageBean<CommonCardBean<Any>>?> { commonPageBean ->
                loading = false
                if (commonPageBean != null && !commonPageBean.data.isNullOrEmpty()) {

                    getStateLayout()?.hide()
                    // isFirstPage is read before the cursor is replaced: the first answer arrives
                    // with a null cursor, so it gives true, and its cursor is then stored and sent
                    // with the next load-more.
                    onLoadDataSuccess(commonPageBean.data, commonPageBean.headInfo, getCursor() == null)

                    setCursor(commonPageBean.cursor)
                    setHasMore(commonPageBean.getHasMore())
                } else {
                    // An empty or null page counts as a failure only for the first page (code -2);
                    // on later pages it leaves the cursor and hasMore as they were.
                    if (getCursor() == null) {
                        getRefreshLayout()?.setEnableLoadMore(false)
                        onLoadDataFailure(-2, "")
                    }

                }
            }
        getViewModel().realVideoList.observe(viewLifecycleOwner, pageObserver)
        // loadCardList (20108) and loadCardFeed (20110) answer on the view model's tab data.
        getViewModel().consultantVideoTab.observe(viewLifecycleOwner, pageObserver)
        // Forwards this loading flag into realLoading so that one observer ends the animations for
        // every request type.
        getViewModel().consultantLoading.observe(viewLifecycleOwner) { getViewModel().realLoading.value = it }
        getViewModel().realEmptyState
            .observe(viewLifecycleOwner, Observer<Boolean> {

            })
        getViewModel().realLoading
            .observe(viewLifecycleOwner,
                Observer<Boolean> {
                    // Only false is handled: it stops both the load-more and the refresh
                    // animations.
                    if (!it) {
                        getRefreshLayout()?.finishLoadMore()
                        getRefreshLayout()?.finishRefresh()
                    }
                })

        getViewModel().networkState
            .observe(viewLifecycleOwner, Observer { t ->
                if (t) {
                    getStateLayout()?.hide()
                } else {
                    // The no-network view retries through refresh(), which also runs loadSelfTask.
                    getStateLayout()?.showNoNetwork { refresh() }
                }

            })


    }

    /**
     * Receives the cards of each non-empty page; the default does nothing.
     */
    open fun onLoadDataSuccess(
        data: List<CommonCardBean<Any>>,
        info: CommonHeadInfo?,
        isFirstPage: Boolean
    ) {

    }

    /**
     * Some ids show nothing here, 20111 shows a no-videos message, and any other or null id shows
     * a generic empty message; both messages retry through refresh().
     */
    open fun onLoadDataFailure(code: Int, msg: String?) {
        when (containerId) {
            "20100", "20101", "20102", "20103" -> {


            }
            "20106", "20107", "20108" -> {


            }
            "20110" -> {


            }
            "20111" -> {

                getStateLayout()?.show(
                    "暂无视频",
                    R.drawable.icon_chat_no_internet
                ) { refresh() }
            }
            else -> {
                getStateLayout()?.show(
                    "暂无数据",
                    R.drawable.icon_chat_no_internet
                ) { refresh() }
            }
        }


    }



    /**
     * Unlike the pull listener, this does not check loading and does not re-enable load-more.
     */
    override fun refresh() {
        // A refresh (a new search among them) asks for the first page again.
        setCursor(null)
        loadCardData(true)

        loadSelfTask()


    }



    fun setCanLoadMore(canLoadMore: Boolean) {
        outEnabledLoadMore = canLoadMore
        // 刷新控件尚未创建时稍后重试
        if (getRefreshLayout() == null) {
            // The retry reads the field rather than the argument, so if another call comes in
            // before the 2000 ms delay ends, its value wins; the retry repeats until the layout
            // exists.
            handler.postDelayed({
                setCanLoadMore(outEnabledLoadMore)
            }, 2000)
        } else {
            getRefreshLayout()?.setEnableLoadMore(outEnabledLoadMore)
        }
    }

    // 设置是否允许下拉刷新
    fun setCanRefresh(canRefresh: Boolean) {
        outEnabledRefresh = canRefresh
        if (getRefreshLayout() == null) {
            handler.postDelayed({
                setCanRefresh(outEnabledRefresh)
            }, 2000)
        } else {
            getRefreshLayout()?.setEnableRefresh(outEnabledRefresh)
        }
    }

    fun setOutEnableLoadingAnim(isLoadingAnim: Boolean) {
        outEnableLoadingAnim = isLoadingAnim
    }

    fun getDefinePositionLoadingAnim(): Boolean = definePositionLoadingAnim

    fun setDefinePositionLoadingAnim(needLoadingAnim: Boolean) {

        definePositionLoadingAnim = needLoadingAnim

    }

    fun getOutNeedFooter(): Boolean = outNeedFooter

    fun setOutNeedFooter(needFooter: Boolean) {
        outNeedFooter=needFooter
    }


    override fun createSelfViewModel() {
        super.createSelfViewModel()
        setUseSelfViewModel(true)
        // ViewModelProvider(this) scopes the view model to this fragment instance.
        val cardNoTopViewModel = ViewModelProvider(this).get(CardNoTopViewModel::class.java)
        setViewModel(cardNoTopViewModel)
    }

    override fun createView(v: View) {
        getRefreshLayout()?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (loading) {
                    // Posting false reaches the realLoading observer, which finishes the gesture
                    // animation without sending a second request.
                    getViewModel().realLoading.postValue(false)
                } else {
                    setCursor(null)
                    // Load-more is re-enabled because an empty first page or an earlier
                    // end-of-data toast may have disabled it.
                    refreshLayout.setEnableLoadMore(true)
                    loadCardData(true)
                }
            }
        })
        getRefreshLayout()?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (loading) {
                    getViewModel().realLoading.postValue(false)
                } else {
                    // The base class provides this value; the page observer updates it through
                    // setHasMore.
                    var hasMore = hasMore()
                    if (hasMore) {
                        loadCardData(false)
                    } else {
                        refreshLayout.finishLoadMore()
                        // If there is no application instance, no toast is shown and load-more
                        // stays enabled.
                        var mContext = MyApplication.getInstance()?.applicationContext
                        mContext?.let {
                            UIToast.show(it, "没有更多数据了")
                            refreshLayout.setEnableLoadMore(false)
                        }


                    }
                }
            }
        })
    }

    private fun loadCardData(isRefresh: Boolean, clickOpen: Boolean = false) {

        val networkCheckResult = NetworkChecker.getNetworkType(MyApplication.getInstance())
        // A network type of 0 is treated as offline: the no-network view is shown and the
        // animations end, while loading stays false.
        if (networkCheckResult == 0) {

            getViewModel().networkState.postValue(false)
            getViewModel().realLoading.postValue(false)
            return

        }

        getViewModel().networkState.postValue(true)

        loading = true
        refreshing = isRefresh
        // Clearing is needed because the map is reused: without it, a refresh would keep sending
        // the previous page's cursor.
        requestParams.clear()

        getCursor()?.apply {
            requestParams["cursor"] = this.toString()
        }

        commonParams?.forEach {
            requestParams[it.key] = it.value
        }

        // Only these three ids send a request; for any other id nothing is sent.
        when (containerId) {
            "20108" -> {
                getViewModel().requestAreaFilter(requestParams)
            }
            "20110" -> {
                getViewModel().getConsultantVideoTab(requestParams)
            }
            "20111" -> {
                getViewModel().getRealVideoList(requestParams)
            }
        }

    }


    //1.将一个卡片组转换为多个卡片，并且保留将标题卡片装饰的信息
    fun dealCardGroup(infoList: List<CommonCardBean<Any>>): MutableList<CommonCardBean<Any>> {
        // Flattens group cards. For example, [A, G(title T, group [B, C])] becomes [A,
        // titleCard(T), B, C]. A group with no title and no button adds no title card, and a null
        // cardGroup adds no items.
        val cardList: MutableList<CommonCardBean<Any>> = arrayListOf()
        infoList.forEach {

            //2.标题查看更多卡片
            if (it.cardType == CardType.GROUP) {

                if (!it.title.isNullOrEmpty() || it.button != null) {
                    val moreCard = CommonCardBean<Any>()
                    moreCard.cardType = CardType.GROUP_TITLE
                    moreCard.button = it.button
                    moreCard.title = it.title
                    cardList.add(moreCard)
                }

                it.cardGroup?.forEach { cardItem ->
                    cardList.add(cardItem)
                }
            } else {
                cardList.add(it)
            }
        }

        return cardList
    }

    // 去掉隐藏类型的卡片以及没有内容的卡片
    fun filterList(infoList: List<CommonCardBean<Any>>): List<CommonCardBean<Any>> {


        // Hidden cards are dropped first; for example, an empty item list or map also drops a
        // card.
        return infoList.filter {

            it.cardType != CardType.HIDDEN

        }.filter { card ->


            var ret = true
            // A non-empty list or map, or any other non-null item type, keeps the card; a null
            // item keeps it only if singleItem is set.
            card.item?.let {
                if (it is List<*>) {

                    if (it.size <= 0) {
                        ret = false
                    }
                } else if (it is Map<*, *>) {
                    if (it.size <= 0)
                        ret = false
                }

            } ?: run {
                ret = card.singleItem != null
            }
            ret

        }
    }


    companion object{

        const val keyPath = "key_path"
        /**
         * The same name is also stripped from the parsed query parameters in initData.
         */
        const val originUrlKey="originUrl"
    }
}
