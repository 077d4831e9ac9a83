/*
 * Shows a paged list of talkers and reloads it whenever the filters change. The base refresh
 * fragment drives the loading. initAdapter sets the endpoint, page size and response type.
 * addPageParams builds each request from the fixed type, the argument pair and the merged filter
 * entries. showData or showError then put the result on screen. newInstance stores the key and
 * value pair in the arguments, and onInitView copies them into fields. setFilter merges new
 * entries into the shared params and asks for the list again.
 */
package com.norvino.sopan.ui.home.chattalk

import android.os.Bundle
import android.view.View
import app.util.init
import com.norvino.sopan.R
import com.norvino.sopan.adapter.ChatTalkAdapter
import com.norvino.sopan.bean.AssistantEvent
import com.norvino.sopan.bean.ChatTalkListBean
import com.norvino.sopan.widget.NestedScrollingView
import com.zendemex.base.BaseRefreshFragment
import base.network.BaseRequestTask
import app.common.StringUtils
import kotlinx.android.synthetic.main.fragment_base_list.*
import org.greenrobot.eventbus.EventBus

/**
 * Paged talker list from "/zendemex/talk/getTalkerList", ten rows per page, narrowed by the argument
 * pair and by any merged filter entries.
 */
class ChatTalkFragment : BaseRefreshFragment<ChatTalkListBean>() {

    private var mKey: String? = null
    private var mValue: String? = null    //普通参数
    private var areas: String? = null

    /**
     * Parameters are added in a fixed order. The constant type comes first. The argument pair
     * follows, but only when both parts are non-empty. Last comes each filter entry whose value is
     * non-empty, so a filter set to an empty string is left out of the request instead of being
     * sent blank.
     */
    override fun addPageParams(formTask: BaseRequestTask<*>) {
        super.addPageParams(formTask)
        formTask.addParams("type", "1");
        if (StringUtils.isNotEmpty(mKey) && StringUtils.isNotEmpty(mValue)) {
            formTask.addParams(mKey, mValue)
        }
        for ((key, value) in params) {
            if (StringUtils.isNotEmpty(value)) {
                formTask.addParams(key, value);
            }
        }
    }

    /**
     * Entries stay in params across calls, so filters chosen from different tabs add up in later
     * requests.
     */
    public fun setFilter(paramsMap: HashMap<String, String>) {
        for ((key, value) in paramsMap) {
            if (value != null) {
                params.put(key, value)
            }
        }
        // 合并两个map

        if (mActivity == null) {
            return
        }
        onRequestData(true)
    }

    override fun initAdapter() {
        // Sets up the base class before any loading: ten rows per page, with the response parsed
        // through ChatTalkListType.
        path = "/zendemex/talk/getTalkerList"
        recycleAdapter = ChatTalkAdapter(mActivity, "倾诉列表页")
        useByPage = true
        pageSize = 10
        jsonType = ChatTalkListType().getType()
    }

    override fun onNoNetwork() {

        autoclearanimation.hide()
        // The retry handler empties the adapter and redraws it before asking again, so rows from
        // before the failure do not stay on screen.
        autoclearanimation.showNetworkError(object : View.OnClickListener {
            override fun onClick(v: View?) {
                recycleAdapter.clear()
                recycleAdapter.notifyDataSetChanged()
                onRequestData(true)

            }

        })
    }

    companion object {
        /**
         * The argument keys written here must match the ones onInitView reads back.
         */
        fun newInstance(mKey: String?, mValue: String?): ChatTalkFragment {
            val chatTalkFragment = ChatTalkFragment()
            val args = Bundle()
            args.putString("mKey", mKey)
            args.putString("mValue", mValue)
            chatTalkFragment.setArguments(args)
            return chatTalkFragment
        }
    }


    override fun onInitView(v: View) {
        super.onInitView(v)
        recy_list.init(mActivity, recycleAdapter)
        val arguments = arguments
        if (arguments != null) {
            mKey = arguments.getString("mKey")
            mValue = arguments.getString("mValue")
        }
        // Scroll state changes are broadcast over EventBus. State 1 posts AssistantEvent(1) and
        // any other value posts AssistantEvent(2). Nothing is posted when the adapter reports that
        // the scroll should be ignored.
        ns_view.setOnStateChange(object : NestedScrollingView.OnStateChangeListener {
            override fun onStateChange(state: Int) {
                if ((recycleAdapter as ChatTalkAdapter).shouldIgnoreScroll()) {
                    return
                }
                if (state == 1) {
                    EventBus.getDefault().post(AssistantEvent(1));
                } else {
                    EventBus.getDefault().post(AssistantEvent(2));
                }
            }

        })
    }


    /**
     * The base class's refreshing flag is passed to the adapter together with the page rows.
     */
    override fun showData(list: List<ChatTalkListBean>?) {
        autoclearanimation.hide()
        (recycleAdapter as ChatTalkAdapter).addData(refreshing, list)
    }


    /**
     * A failed refresh clears the old rows, while a failed later page keeps them. The empty
     * placeholder appears only when no rows are left.
     */
    override fun showError(msg: String?) {
        if (refreshing) {
            recycleAdapter.clear()
        }
        if (!recycleAdapter.hasData()) {
            autoclearanimation.showEmpty("暂时没有数据～", R.drawable.list_not)
        }
    }

    override fun initLayout(): Int {
        return R.layout.fragment_base_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
