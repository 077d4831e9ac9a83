/*
 * Shows a paged list of tests in a RecyclerView inside a NestedScrollView, loading pages from
 * "/scale/getClassList" with a server cursor. onRequestData starts a first load, and each success
 * stores the returned cursor and hasMore flag for the next request. When the scroll view reaches
 * its exact bottom, the fragment either requests the next page or shows the end footer. Item
 * clicks record the id, notify the optional BackScale, may send an analytics event and then route
 * through SchemeRouter.
 */
package com.norvino.sopan.ui.home.psychological

import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.common.Logger
import g.r.a.handler.WeakHandler
import com.zendemex.base.task.CmsAlbumTask
import app.playback.BackScale
import g.r.a.playback.PlayEventReporter
import g.r.a.ui.ScreenUtils2
import app.util.AnalyticsHelper
import app.util.init
import app.util.SchemeRouter
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.log.Log
import com.norvino.sopan.R
import com.norvino.sopan.adapter.ChoiceTestAdapter
import com.norvino.sopan.bean.TestListBean
import com.norvino.sopan.ui.MainActivity
import com.zendemex.base.BaseFragment
import com.zendemex.base.bean.ResponseDataBeanInt

class PsychologicalTestHomeListFragment : BaseFragment() {
    /**
     * Id of the most recently clicked item, written by the click listener.
     */
    private var scaleId: String? = null

    val mAdapter by lazy {
        ChoiceTestAdapter(mActivity, 0, true)
    }

    /**
     * Paging position from the last successful response; reset to 0 for a first load and sent as
     * the "cursor" parameter.
     */
    private var cursor: Long = 0

    /**
     * requireArguments throws when the fragment has no Bundle, but newInstance always supplies
     * one; a value of 1 adds 81dp to the end footer.
     */
    private val mFixValue by lazy { requireArguments().getInt(ARG_KEY_FIX, 0) }

    private val mHandler by lazy {
        WeakHandler<PsychologicalTestHomeListFragment>(
            requireActivity().mainLooper,
            this
        )
    }

    private var backScale: BackScale? = null
    /**
     * Copied from haveMore on each successful response, so it stays false until the first page
     * arrives and a bottom scroll before then shows the end footer.
     */
    private var hasMore = false

    private fun updateFooter() {
        if (!hasMore) {
            mAdapter.refreshFooter(
                20,
                if (mFixValue == 1) ScreenUtils2.dp2px(81f) else 0
            )
        } else {
            mAdapter.refreshFooter(18)
            requestData(false)
        }
    }

    override fun bindViews(v: View) {
        val list = requireView().findViewById<RecyclerView>(R.id.recycler_list)
        list.init(mActivity, mAdapter, 10, false)
        mAdapter.setOnTestItemClickListener(object : PlayEventReporter {
            override fun report(id: String, action: String?, type: String?, orderId: String?,
            ) {
                scaleId = id
                backScale?.onScaleSelected(id)
                // Only type "2" clicks are tracked, and a null orderId is sent as an empty string.
                if (!type.isNullOrEmpty() && type == "2") {
                    val map = HashMap<String, Any>()
                    map["scale_id"] = id
                    map["order_id"] = orderId ?: ""
                    AnalyticsHelper.trackEvent(mActivity, "", map)
                }
                // Navigation runs for every click, whatever the type, using request code 1013.
                SchemeRouter.getInstance().navigate(requireActivity(), action, 1013)
            }

        })
        val nestedScrollView = requireView().findViewById<NestedScrollView>(R.id.nested_scrollView)


        nestedScrollView.setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                view: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                val child = view.getChildAt(0)
                val childHeight = child.measuredHeight
                val scrollListenerHeight = view.measuredHeight
                // Fires only on exact equality: with a 2000px child in an 800px view, only scrollY
                // 1200 loads more.
                if (scrollY == childHeight - scrollListenerHeight) {
                    if (!hasMore) {
                        mAdapter.refreshFooter(
                            20,
                            if (mFixValue == 1) ScreenUtils2.dp2px(81f) else 0
                        )
                    } else {
                        mAdapter.refreshFooter(18)
                        requestData(false)
                    }
                }
            }

        })
        // Sets footer state 18 before any page has loaded.
        mAdapter.refreshFooter(18)
    }

    private fun onScrollUp(distance: Int) {
        Log.d("mylog", "onScrollUp")
        // Forwards the distance only when the host is MainActivity; any other host ignores it.
        if (activity is MainActivity) {
            (activity as MainActivity).setTab(distance)
        } else {
            return
        }
    }

    private fun onScrollDown(distance: Int) {
        Logger.e("mylog", "onScrollDown")
        if (activity is MainActivity) {
            (activity as MainActivity).setNoticeState(distance)
        } else {
            return
        }
    }


    override fun getLayoutId() = R.layout.fragment_norefresh_list

    /**
     * The framework's load always restarts from the first page, whatever isFirst says.
     */
    override fun onRequestData(isFirst: Boolean) {
        loadList(true)
    }

    fun requestData(isFirst: Boolean) {
        loadList(isFirst)
    }

    fun setBackScale(backScale: BackScale) {
        this.backScale = backScale
    }

    private fun loadList(isFirst: Boolean) {
        if (isFirst) {
            cursor = 0
        }
        // Requests 10 items of category "0" starting at the current cursor; TestListTypeToken
        // supplies the generic type the response is parsed into.
        val task = CmsAlbumTask<ResponseDataBeanInt<TestListBean>>("/scale/getClassList", TestListTypeToken().type).apply {
            addParams("cursor", "$cursor")
            addParams("limit", "10")
            addParams("categoryId", "0")
        }
        disposables.add(
            HttpTool.start(task, object : Response<ResponseDataBeanInt<TestListBean>> {
                override fun onFailure(httpCode: Int, code: String?) {
                }

                override fun onSuccess(rdbi: ResponseDataBeanInt<TestListBean>?) {
                    // A null body leaves the list, cursor and hasMore unchanged.
                    rdbi?.let {
                        mAdapter.setData(isFirst, it.list)
                        cursor = it.cursor
                        hasMore = it.haveMore
                    }
                }

                // Switches the footer to state 19 when HttpTool reports completion.
                override fun onWillComplete(retryCount: Int) {
                    mAdapter.refreshFooter(19)
                }

            })
        )
    }


    companion object {
        const val ARG_KEY_FIX = "key_fix"

        /**
         * Stores fix in the arguments Bundle, which the framework restores when it recreates the
         * fragment.
         */
        fun newInstance(fix: Int = 0) =
            PsychologicalTestHomeListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_KEY_FIX, fix)
                }
            }
    }
}
