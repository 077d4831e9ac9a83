/*
 * Loads cursor-paged card lists for one request path and passes each page to overridable hooks.
 * The arguments fix the path and query params when the view is made. requestData then sends them
 * with the last answer's cursor, and its callbacks update cursor, hasMore and loading before
 * calling onLoadDataSuccess or onLoadDataFailure. refreshing tells those hooks whether the page
 * replaces dataList, and all requests live in one CompositeDisposable that is cleared with the
 * view.
 */
package com.norvino.sopan.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.util.SchemeRouter
import base.network.BaseRequestTask
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.ixrorel.basic.log.Log
import com.norvino.sopan.R
import com.norvino.sopan.ui.common.adapter.ICommonAdapter
import com.norvino.sopan.widget.MusicEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.constant.card.CardType
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.io.Reader
import java.lang.reflect.Type

/**
 * A card list inside a page (a tab of a card page): it loads the cards of its path, or of the
 * containerId in its origin URL, with that URL's query as request params, paging by cursor.
 * Arguments: key_path and originUrl. Order when its view is made: initConfig, createSelfViewModel,
 * initUi, then the first page. The initRefreshLayout / initTip switches let the page pull to
 * refresh and load more, and show the loading, empty and failure tips.
 */
abstract class ICommonCardFragment<VM : ViewModel, T> : Fragment() {

    private var viewModel: VM? = null
    private var adapter: ICommonAdapter? = null
    private val dataList: MutableList<T> = ArrayList()
    /**
     * Gson parses each answer into this type, so it must be set, from initConfig or
     * createSelfViewModel, before the first request that onViewCreated starts.
     */
    private var pageType: Type? = null
    private var path = ""
    private var params: Map<String, String> = emptyMap()
    /**
     * null asks for the first page; otherwise it holds the cursor from the last non-empty answer.
     */
    private var cursor: Int? = null
    private var hasMore = true
    private var refreshing = true
    /**
     * True from sending a request until onWillComplete, so the pull and load-more gestures don't
     * start a second one.
     */
    private var loading = false
    private var isNeedPrintLog = false
    private var isCallInitRefreshLayout = false
    private var isCallInitRecyclerView = false
    private var isCallInitTip = false
    private val requests = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_common_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        initConfig()
        createSelfViewModel()
        initUi()
        requestData(true)
    }

    private fun readArguments() {
        path = arguments?.getString("key_path") ?: ""
        val originUrl = arguments?.getString("originUrl")
        // A literal "null" string counts as no URL; pageType and originUrl are taken out of the
        // query, so they are never sent as request params.
        if (!originUrl.isNullOrEmpty() && originUrl != "null") {
            params = SchemeRouter.parseQuery(SchemeRouter.getInstance().parseUrl(originUrl))
                .filterKeys { it != "pageType" && it != "originUrl" }
        }
        // A key_path argument wins; otherwise containerId picks the path, e.g. 20102 gives
        // /cms/album/getList while containerId itself stays in params. An unknown id leaves path
        // empty, and requestData then does nothing.
        if (path.isEmpty()) {
            path = when (params["containerId"]) {
                "20101" -> "/zendemex/music/musicLibrary"
                "20102" -> "/cms/album/getList"
                "20104" -> "/coupon/getCouponProducts"
                "20105" -> "/interaction/score/getScoreCommentReceiverListCard"
                else -> ""
            }
        }
    }

    open fun initConfig() {}

    open fun createSelfViewModel() {}

    /** Sets up the refresh layout when initRefreshLayout is on. */
    open fun initUi() {
        if (isCallInitRefreshLayout) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        // While a request is running, the gesture only ends its own animation.
                        if (!loading) requestData(true) else refreshLayout.finishRefresh()
                    }

                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        if (!loading && hasMore) requestData(false) else refreshLayout.finishLoadMore()
                    }
                })
        } else {
            // Without the switch, pull-to-refresh is turned off; load more is left as the layout
            // sets it.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(false)
        }
    }

    /** The first page replaces the list; later pages are added to it. */
    open fun onLoadDataSuccess(data: List<T>, info: CommonHeadInfo?) {
        // This base only clears dataList for a first page; it adds none of the rows itself.
        if (refreshing) {
            dataList.clear()
        }
    }

    open fun onLoadDataFailure(code: Int, msg: String?) {
        // The failure tip appears only over an empty list, so a failed later page leaves the shown
        // rows in place.
        if (isCallInitTip && dataList.isEmpty()) {
            showTip("服务器离家出走了，\n点击重试")
        }
    }

    /**
     * Throws NullPointerException until setViewModel has been called.
     */
    fun getViewModel(): VM = viewModel!!

    fun setViewModel(viewModel: VM) {
        this.viewModel = viewModel
    }

    /** The type of a page answer, ResponseBean<CommonPageBean<T>>. */
    fun setPageType(type: Type) {
        pageType = type
    }

    fun setAdapterInstance(adapter: ICommonAdapter) {
        this.adapter = adapter
    }

    fun getAdapter(): ICommonAdapter? = adapter

    fun getDataList(): MutableList<T> = dataList

    /** true while the page being shown is the first one (its rows replace the list's). */
    fun getViewType(): Boolean = refreshing

    fun setIsNeedPrintLog(needPrintLog: Boolean) {
        isNeedPrintLog = needPrintLog
    }

    fun setIsCallInitRefreshLayout(callInit: Boolean) {
        isCallInitRefreshLayout = callInit
    }

    fun setIsCallInitRecyclerView(callInit: Boolean) {
        isCallInitRecyclerView = callInit
    }

    fun setIsCallInitTip(callInit: Boolean) {
        isCallInitTip = callInit
    }

    fun showLoading(show: Boolean) {
        // Returns quietly once the view is gone.
        val animView = view?.findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view) ?: return
        if (show) animView.showLoading() else animView.hide()
    }

    /** A group card becomes its title row and its cards. */
    @Suppress("UNCHECKED_CAST")
    fun transformData(data: List<T>): List<T> {
        val out = ArrayList<T>()
        for (item in data) {
            val card = item as? CommonCardBean<Any>
            // Anything that is not a group card passes through. A group titled "Hot" holding B and
            // C becomes a GROUP_TITLE row "Hot", then B, then C. With no title and no button only
            // B and C remain, and a null cardGroup adds nothing.
            if (card == null || card.cardType != CardType.CARD_GROUP) {
                out.add(item)
                continue
            }
            if (!card.title.isNullOrEmpty() || card.button != null) {
                val title = CommonCardBean<Any>()
                title.cardType = CardType.GROUP_TITLE
                title.title = card.title
                title.button = card.button
                out.add(title as T)
            }
            card.cardGroup?.forEach { out.add(it as T) }
        }
        return out
    }

    /** Hidden cards and cards with an empty item go. */
    fun filterData(data: List<T>): List<T> = data.filter {
        val card = it as? CommonCardBean<*> ?: return@filter true
        if (card.cardType == CardType.HIDDEN) return@filter false
        // A card with no item stays only if it has a singleItem; an empty list or map drops it,
        // and any other item keeps it.
        when (val item = card.item) {
            null -> card.singleItem != null
            is List<*> -> item.isNotEmpty()
            is Map<*, *> -> item.isNotEmpty()
            else -> true
        }
    }

    private fun showTip(content: String) {
        val animView = view?.findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view) ?: return
        // Tapping the tip reloads from the first page.
        animView.showEmpty(MusicEmptyView(requireContext()).setContent(content) { requestData(true) })
    }

    fun requestData(firstPage: Boolean) {
        if (path.isEmpty()) return
        refreshing = firstPage
        // A first page drops the cursor so paging starts over.
        if (firstPage) cursor = null
        loading = true
        val task = object : BaseRequestTask<CommonPageBean<T>>() {
            override fun getPath() = this@ICommonCardFragment.path

            override fun onRequestResult(reader: Reader) {
                // pageType describes the whole answer, not just the page, since the full body is
                // parsed with it.
                responseBean = InternalTask.gson.fromJson(reader, pageType)
            }
        }
        cursor?.let { task.addParams("cursor", it.toString()) }
        params.forEach { (key, value) -> task.addParams(key, value) }
        if (isNeedPrintLog) Log.d("ICommonCardFragment", "request $path $params cursor $cursor")
        requests.add(HttpTool.start(task, object : Response<CommonPageBean<T>> {
            override fun onSuccess(data: CommonPageBean<T>?) {
                showLoading(false)
                val list = data?.data
                // A missing or empty list ends paging and keeps the old cursor. It skips
                // onLoadDataSuccess, so dataList is not cleared even for a first page, and the
                // no-data tip shows only for a first page.
                if (list.isNullOrEmpty()) {
                    if (refreshing && isCallInitTip) showTip("暂无数据\n点击重试")
                    hasMore = false
                    return
                }
                cursor = data.cursor
                hasMore = data.getHasMore()
                onLoadDataSuccess(list, data.headInfo)
            }

            override fun onFailure(code: Int, msg: String?) {
                showLoading(false)
                onLoadDataFailure(code, msg)
            }

            override fun onWillComplete(code: Int) {
                // loading clears before the view check, so a request that ends after the view is
                // gone still lets the next one start; both animations are ended whichever kind of
                // load ran.
                loading = false
                val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout) ?: return
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        }))
    }

    override fun onDestroyView() {
        // clear disposes pending requests so no callback reaches the destroyed view, yet keeps the
        // composite usable for the next view.
        requests.clear()
        super.onDestroyView()
    }
}
