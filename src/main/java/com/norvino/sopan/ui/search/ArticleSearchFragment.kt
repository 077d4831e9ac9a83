/*
 * Shows paged search results for a keyword in a list, fetched from the home-search path with an
 * extra search-type parameter. The overrides set up the inherited refresh logic: initAdapter sets
 * the path, adapter, page size and response type, addPageParams adds the type to each request, and
 * showData or showError update the list and a status overlay. The overlay shows loading when the
 * view is created and is hidden when results, an error or a network failure arrive. Tapping an
 * item opens its scheme only for logged-in users.
 */
package com.norvino.sopan.ui.search

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.bean.DeviceBean
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.recycler.OnItemClickListener
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.adapter.UniversityAdapter
import com.norvino.sopan.bean.UniversityFeedBean
import com.zendemex.base.bean.ResponseDataBeanInt
import base.network.BaseRequestTask
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import app.route.ConsultRouter
import app.util.SchemeRouter
import app.common.StringUtils
import app.common.Logger

class ArticleSearchFragment() : BaseSearchRefreshFragment<UniversityFeedBean.ListBean>() {

    constructor(keyWord: String) : this() {
        this.searchKeyword = keyWord
        val authorization = DeviceBean.getInstance().accessToken
        Logger.e("somao--", "Authorization   authorization 111")
        // Only a non-empty access token is kept
        if (StringUtils.isNotEmpty(authorization)) {
            Logger.e(
                "somao--",
                "Authorization  authorization 222"
            )
            this.lastKeyword = authorization
        }
    }

    /**
     * Subclassing TypeToken keeps the full nested generic type at runtime so Gson can parse it;
     * initAdapter stores this type as jsonType.
     */
    class SearchResponseType : TypeToken<ResponseBean<ResponseDataBeanInt<UniversityFeedBean.ListBean>>>() {

    }

    override fun onSetListener(v: View) {
        super.onSetListener(v)
        // The listener is bound to the list RecyclerView looked up through requireView, so the
        // view must already exist when this runs.
        this.adapter.setOnItemClickListener(this.requireView().findViewById(R.id.recy_list), object : OnItemClickListener {
            override fun onItemClick(
                index: Int,
                view: View?,
                position: Int
            ) {

                // Logged-out taps never read the item and go to the consult router with an empty
                // string instead.
                if (this@ArticleSearchFragment.isLoggedIn()) {
                    val item = adapter.getItem(position)
                    SchemeRouter.getInstance().openScheme(mContext, item.scheme);
                } else {
                    ConsultRouter.open(mContext, "")
                }
            }
        })
    }

    override fun initAdapter() {
        this.path = "/zendemex/app/homeSearch"
        this.adapter = UniversityAdapter(false, false)
        this.pageSize = 10
        this.useByPage = true
        this.hasMore = false
        this.jsonType = SearchResponseType().type
    }

    override fun onNoNetwork() {
        this.requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).hide()
        // Retry clears the rows and notifies the adapter before requesting again with true, so old
        // results are not shown next to the reloaded ones.
        this.requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showNetworkError(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@ArticleSearchFragment.adapter.clear()
                this@ArticleSearchFragment.adapter.notifyDataSetChanged()
                this@ArticleSearchFragment.onRequestData(true)
            }
        })
    }

    override fun addPageParams(formTask: BaseRequestTask<*>?) {
        super.addPageParams(formTask)
        // Added after the base paging parameters, so every page request carries homeSearchType.
        formTask?.addParams("homeSearchType","2")
    }

    override fun initLayout(): Int {
        return R.layout.fragment_base_list
    }

    override fun onInitView(v: View) {
        super.onInitView(v)

        this.requireView().findViewById<RecyclerView>(R.id.recy_list).layoutManager = LinearLayoutManager(
            mActivity
        )

        this.requireView().findViewById<RecyclerView>(R.id.recy_list).adapter = this.adapter

        // Loading stays visible until showData, showError or onNoNetwork hides the overlay.
        this.requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showLoading()
    }

    override fun showData(list: MutableList<UniversityFeedBean.ListBean>?) {
        this.requireView().findViewById<RecyclerView>(R.id.recy_list).setVisibility(View.VISIBLE)
        this.requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).hide()

        // The list is passed to the adapter together with the current refreshing flag, which tells
        // a refresh apart from a later page.
        this.adapter.setData(this.refreshing, list)
    }

    override fun showError(msg: String?) {
        this.requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).hide()
        // The empty message replaces the list only when nothing has loaded yet; an error on a
        // later page keeps the existing rows visible.
        if (!this.adapter.hasData()) {
            this.requireView().findViewById<RecyclerView>(R.id.recy_list).setVisibility(View.GONE)
            this.requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showEmpty("\u672a\u641c\u7d22\u5230\u76f8\u5173\u5185\u5bb9")
        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }
}
