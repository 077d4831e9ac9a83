/*
 * Shows a card list of courses and, when opened from the head search, a search screen on top of
 * it. Parameters from commonParams set the starting keyword and the mode. In search mode, typing
 * fills the suggestion list in list_tags, and Enter, a history tap or a suggestion tap goes
 * through addSearchEvent. That call stores the trimmed keyword in searchKeyWord and reloads, and
 * addParams sends it as keyWord. Loaded cards have their EXPAND entries registered before the
 * grouped list reaches the adapter.
 */
package com.norvino.sopan.ui.course

import android.animation.Animator
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.app.ActivityCompat
import androidx.core.app.SharedElementCallback
import androidx.recyclerview.widget.RecyclerView

import com.ixrorel.basic.anim.AnimUtil
import com.ixrorel.basic.anim.AnimatorListener
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.recycler.PaddingDecoration
import com.ixrorel.basic.recycler.SpacesDecoration
import com.ixrorel.basic.utils.InputMethodUtil
import com.ixrorel.basic.utils.UIUtils
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.adapter.SearchAssociateAdapter
import com.norvino.sopan.base.ICommonCardActivity
import com.norvino.sopan.bean.event.LoginStateEvent
import com.norvino.sopan.ui.common.adapter.ICommonAdapter
import com.norvino.sopan.widget.MusicEmptyView
import com.norvino.sopan.widget.SearchHistoryWidget
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import app.common.AppConfig
import com.zendemex.base.constant.card.CardType
import base.network.BaseRequestTask

import app.util.AnalyticsHelper
import app.util.DensityUtils

import io.reactivex.rxjava3.core.Observable

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_course_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseListActivity : ICommonCardActivity<CommonCardBean<Any>>() {
    /**
     * Mode read from the FROM_TYPE parameter; only TYPE_HEAD_SEARCH turns on the search header and
     * its listeners.
     */
    private var fromType = 0
    private var isCancelClicked = false
    private var listAdapter: SearchAssociateAdapter? = null
    private var associateDisposable: Disposable? = null
    /**
     * True once a search has been submitted, and false again as soon as the text changes, so
     * onResume knows whether to hide the suggestion list.
     */
    private var isSearch = false

    private var isHistoryDataAdd = false
    /**
     * The keyword that is current for the list: sent with each request, shown in the empty message
     * and put in the input when the screen opens.
     */
    private var searchKeyWord = ""
    /**
     * If commonParams is null the loop's return skips the rest, leaving searchKeyWord empty.
     */
    override fun initConfig() {
        jsonTypeToken = CardPageTypeToken().type
        adapter = ICommonAdapter(this)
        // 处理参数
        for ((key, value) in commonParams ?: return) {
            if (HOT_KEY == key) {
                // 获取key 进行搜索
                searchKeyWord = value
            }
        }


    }

    override fun initLayout(): Int = com.norvino.sopan.R.layout.activity_course_list

    /**
     * With a keyword set, a failed load shows an empty view naming it, whose action reloads with
     * requestData(true, true), and returns true without calling super; with no keyword the base
     * handling runs.
     */
    override fun outDealFailure(): Boolean {
        if (searchKeyWord.isNotEmpty()) {
            val musicEmptyView = MusicEmptyView(this).setContent("暂无${searchKeyWord}相关课程") {
                requestData(true, true)
            }
            anim_view?.showEmpty(musicEmptyView)
            return true
        }
        return super.outDealFailure()
    }

    /**
     * If commonParams is null, the early return skips the whole search setup, so listAdapter stays
     * null and no listeners are added.
     */
    override fun initView() {
        super.initView()
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycle_list.layoutManager = linearLayoutManager
        recycle_list.adapter = adapter
        // 处理参数   fromType
        for ((key, value) in commonParams ?: return) {
            if (FROM_TYPE == key) {
                // The FROM_TYPE value must be a decimal integer string, since toInt() throws
                // otherwise.
                fromType = value.toInt()
            }
        }
        if (fromType == TYPE_HEAD_SEARCH) {
            toolbar?.visibility = View.GONE
            layout_head.visibility = View.VISIBLE
            // Padding: left 0, top status bar height plus 7dp, right 18dp, bottom 7dp, so the
            // header sits below the status bar once the toolbar is hidden.
            layout_head.setPadding(
                0,
                AppConfig.getInstance().statusBarHeight + DensityUtils.dpToPx(this, 7f),
                DensityUtils.dpToPx(this, 18f),
                DensityUtils.dpToPx(this, 7f)
            )

            setUpHistory()
            // 添加联想词列表
            listAdapter = SearchAssociateAdapter()
            // tags
            list_tags.layoutManager = LinearLayoutManager(this)
            list_tags.addItemDecoration(SpacesDecoration(
                LinearLayoutManager.VERTICAL,
                UIUtils.dp2px(this, 14)
            ))
            list_tags.addItemDecoration(PaddingDecoration(
                LinearLayoutManager.VERTICAL,
                UIUtils.dp2px(this, 14), 0
            ))
            list_tags.adapter = listAdapter
            addListener()
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun addListener() {
        // 退出
        bt_back.setOnClickListener { finish() }
        btn_cancel.setOnClickListener { finish() }
        // 搜索结果
        edit_input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // INVISIBLE, not GONE, keeps the history widget's space in the layout while
            // suggestions are shown.
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    widget_search_history.visibility = View.INVISIBLE
                    associate(s.toString())
                    iv_delete.visibility = View.VISIBLE
                } else {
                    if (fromType == TYPE_HEAD_SEARCH) {
                        widget_search_history.visibility = View.VISIBLE
                        iv_delete.visibility = View.GONE
                    } else {
                        if (!isHistoryDataAdd) {
                            widget_search_history.visibility = View.VISIBLE
                            iv_delete.visibility = View.GONE
                        }
                        isHistoryDataAdd = false
                    }
                }

            }
        })
        // Returning false lets the EditText still handle the touch, so it takes focus and places
        // the cursor.
        edit_input.setOnTouchListener { view, motionEvent ->
            if (btn_cancel.visibility != View.VISIBLE) {
                btn_cancel.visibility = View.VISIBLE
            }
            widget_search_history.visibility = View.VISIBLE
            // 这个函数只会首次执行
            if (!isCancelClicked) {
                widget_search_history.setBusinessType(3)
            }
            isCancelClicked = true

            false
        }
        edit_input.setOnKeyListener { view, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    // Only ACTION_UP is handled, so one press of Enter, which sends both a down
                    // and an up event, submits a single search; returning false passes the key on.
                    if (KeyEvent.ACTION_UP == event.action) {
                        if (edit_input.length() == 0) {
                            edit_input.setSelection(0)
                        }
                        InputMethodUtil().hideSoftInput(view)
                        addSearchEvent(edit_input.text.toString())
                    }
                }
            }
            false
        }
        iv_delete.setOnClickListener {
            edit_input.setText("")
            focusOnInput()
        }
        widget_search_history.setOnQuicklySearchListener(object : SearchHistoryWidget.OnQuicklySearchListener {
            // setText runs afterTextChanged first, which calls associate and shows the
            // suggestions; addSearchEvent then hides them and sets isSearch, so this order must
            // stay.
            override fun onQuicklySearch(keyword: String) {
                edit_input.setText(keyword)
                edit_input.setSelection(edit_input.text!!.length)
                addSearchEvent(edit_input.text!!.toString())
            }
        })
        listAdapter!!.setOnItemClickListener(list_tags, object : OnItemClickListener {
            override fun onItemClick(unusedInt: Int, view: View?, position: Int) {
                edit_input.setText(listAdapter!!.getItem(position))
                edit_input.setSelection(edit_input.text!!.length)
                addSearchEvent(edit_input.text.toString())
            }
        })
    }

    /*
    关闭键盘事件
     */
    private fun closeKey() {
        // Uses the decor view's token, so the keyboard closes whichever view has focus.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    /**
     * Makes the input focusable again before requestFocus, then empties it and moves the cursor to
     * the start.
     */
    private fun focusOnInput() {
        edit_input.isFocusable = true
        edit_input.isFocusableInTouchMode = true
        edit_input.requestFocus()
        edit_input.setText("")
        edit_input.setSelection(0)
    }

    /**
     * Sets up the opening of the search screen: the shared-element mapping, a fade and slide of
     * the history widget, a delayed keyboard and the starting keyword.
     */
    private fun setUpHistory() {
        // 历史记录逐行出现
        ActivityCompat.setEnterSharedElementCallback(this, object : SharedElementCallback() {
            override fun onMapSharedElements(
                names: List<String>,
                sharedElements: MutableMap<String, View>
            ) {
                // Clears every other mapping so that only edit_input takes part in the
                // shared-element transition, under the name "shareElement".
                sharedElements.clear()
                sharedElements["shareElement"] = edit_input
            }
        })
        // 执行动画
        val animatorSet = AnimatorSet()
        // Fades the history widget in from 0 to 1 while it slides up 200px to its place, both over
        // the same span.
        animatorSet.playTogether(  // 动画执行的时长
            AnimUtil.alpha(widget_search_history, 0f, 1f),
            AnimUtil.translationY(widget_search_history, 200f, 0f)
        )
        // 监听
        animatorSet.addListener(object : AnimatorListener() {
            override fun onAnimationStart(animation: Animator) {
                widget_search_history.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
            }
        })
        // The animation runs for 1000ms after a 250ms delay; the widget is made visible in
        // onAnimationStart so it does not appear before the fade starts.
        animatorSet.setDuration(1000).startDelay = 250
        animatorSet.start()
        // Shows the keyboard 500ms after setup, on the main thread, with errors only printed.
        val disposable: Disposable = Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { InputMethodUtil().showSoftInput(edit_input) }, ErrorPrinter.instance)
        requestBinder.add(disposable)

        widget_search_history.setBusinessType(3)
        isCancelClicked = true

        // 负责跳转时的文本传递
        val keyword = searchKeyWord
        // The literal string "null" is treated like an empty keyword. setText here also triggers
        // afterTextChanged, so the suggestions for the keyword load at once.
        if (keyword.isNotEmpty() && keyword != "null") {
            edit_input.setText(keyword)
            edit_input.setSelection(keyword.length)
        }
    }

    /**
     * Runs on the main thread and reloads the list on a successful login or when the state is 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginStateEvent: LoginStateEvent) {
        if (LoginStateEvent.isLoginSuccess(loginStateEvent.state)) {
            requestData(true)
        }
        if (1 == loginStateEvent.state) {
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // On return to the screen, text in the input keeps the history hidden, and after a
        // submitted search the suggestion list stays hidden over the results.
        if (edit_input.length() > 0) {
            widget_search_history.visibility = View.INVISIBLE
        }
        if (isSearch) {
            list_tags.visibility = View.INVISIBLE
        }
    }

    /**
     * Reports a "SearchResult" analytics event with the word under "search_word".
     */
    private fun doSearch(searchWord: String) {
        val hashMap: HashMap<String, Any> = HashMap<String, Any>()
        hashMap["search_word"] = searchWord
        AnalyticsHelper.reportEventMap("SearchResult", hashMap)
    }


    override fun addParams(formTask: BaseRequestTask<*>) {
        super.addParams(formTask)
        val keyWord: String = searchKeyWord
        // The same empty and "null" checks as in setUpHistory, so no keyWord parameter is sent
        // without a real keyword.
        if (keyWord.isNotEmpty() && keyWord != "null") {
            formTask.addParams("keyWord", keyWord)
        }
    }

    /**
     * EXPAND cards are passed to addExpandWidget first. The full list is then filtered, grouped
     * and given to the adapter, with refreshing telling it whether to replace or add.
     */
    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?) {
        // 处理卡片的分组
        for (bean in data) {
            if (bean.cardType == CardType.EXPAND) {
                addExpandWidget(bean)
            }
        }
        // 刷新区域卡片数据
        adapter?.setData(refreshing, (dealCardGroup(filterList(data))))

    }

    /**
     * Clears the old suggestions at once and hands the new keyword to the adapter; isSearch goes
     * back to false because the user is editing again.
     */
    private fun associate(keyword: String) {
        associateDisposable?.dispose()
        listAdapter!!.clear()
        listAdapter!!.notifyDataSetChanged()
        if (list_tags.visibility != View.VISIBLE) {
            list_tags.visibility = View.VISIBLE
        }
        listAdapter!!.setKeyword(keyword)
        isSearch = false
    }


    /**
     * 添加搜索事件
     *
     */
    private fun addSearchEvent(keyword: String) {
        // Blank input is ignored. For "  piano " the text "piano" goes into history, searchKeyWord
        // and the analytics event. Keyboard, history and suggestions are closed first, and
        // onRequestData then sends keyWord=piano through addParams.
        if (keyword.trim().isNotEmpty()) {
            fl_container.visibility = View.VISIBLE
            widget_search_history.addHistory(keyword.trim())
            isSearch = true
            if (list_tags.visibility == View.VISIBLE) {
                list_tags.visibility = View.INVISIBLE
            }
            if (widget_search_history.visibility == View.VISIBLE) {
                widget_search_history.visibility = View.GONE
            }
            closeKey()
            // Must be set before onRequestData, because addParams reads searchKeyWord when the
            // request is built.
            searchKeyWord = keyword.trim()
            doSearch(searchKeyWord)
            onRequestData()

        }
    }

    /**
     * A subclass captures the full generic response type, so Gson can read the nested card page
     * that generics would otherwise erase.
     */
    class CardPageTypeToken : TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any>>>>() {}

    /**
     * Error handler for Rx subscriptions that only prints the stack trace; the shared instance is
     * reused and keeps no state.
     */
    class ErrorPrinter<T> : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }

        companion object {
            val instance: ErrorPrinter<Any?> = ErrorPrinter<Any?>()
        }
    }

    companion object {
        /**
         * FROM_TYPE and HOT_KEY are keys looked up in commonParams; TYPE_HEAD_SEARCH is the
         * fromType value that turns on search mode.
         */
        const val FROM_TYPE = "fromType"
        const val HOT_KEY = "hotKey"
        const val TYPE_DEFAULT = 0
        const val TYPE_HEAD_SEARCH = 1
    }

}
