/*
 * Runs a consultation home screen: a search bar, an auto-playing banner, a navigation section, and
 * a tabbed ViewPager whose pages are built from the recommend list loaded through
 * ConsultantPageViewModel. initView wires the views, registers for EventBus events and reads the
 * "tag" argument that newInstance stores. loadData picks one of two banner requests by tag, and
 * the observer set in initViewModelAction passes each result to dealBannerData, which fills the
 * banner, navigation and tabs or shows a retry error. A floating AssistantView and a help view
 * both open the chat only after checking network, login and ChatConfig.connected, and they wait
 * five seconds for a connection when none is up yet.
 */
package com.norvino.sopan.ui.home.consultation

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.norvino.sopan.MyApplication
import com.norvino.sopan.R
import com.norvino.sopan.adapter.BannerAdapter
import app.home.adapter.ClassIndicatorAdapter
import com.norvino.sopan.bean.AssistantEvent
import com.norvino.sopan.bean.ConsultationHomeBean
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.RecommendBean
import com.norvino.sopan.bean.event.LoginStateEvent
import com.norvino.sopan.config.ChatConfig
import g.r.a.handler.WeakHandler
import com.norvino.sopan.ui.home.chattalk.ChatTalkFragment
import com.norvino.sopan.ui.home.consultation.vm.ConsultantPageViewModel
import com.norvino.sopan.ui.home.widget.AssistantView
import home.banner.BannerSection
import com.norvino.sopan.ui.more.CommonFragmentActivity
import com.norvino.sopan.ui.search.FindSearchActivity
import app.util.AnalyticsHelper
import g.r.a.ui.ScreenUtils2
import app.help.view.ConnectHelpView
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.zendemex.base.BaseActivity
import com.zendemex.base.BaseApplication
import com.zendemex.base.BaseFragment
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.base.widgets.TopNavigationWidgets

import com.zendemex.base.constant.AppConstants
import com.zendemex.base.network.NetworkChecker
import app.common.StringUtils

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConsultationChatTalkFragment:BaseFragment() {
    /**
     * Chooses between the two banner requests in loadData, the page fragment type in getItem and
     * the search type extra; it stays 0 until initView copies it from the arguments.
     */
    private var tag = 0
    private val bannerAdapter: BannerAdapter by lazy {
        BannerAdapter(mActivity, 148, "咨询首页")
    }

    private val indicatorAdapter: ClassIndicatorAdapter by lazy(::ClassIndicatorAdapter)

    private val stableAreaView: BannerSection by lazy { BannerSection("咨询首页") }

    private var mAssistantView: AssistantView? = null
    private val contentList = arrayListOf<RecommendBean>()
    private val connectHelpView: ConnectHelpView by lazy { ConnectHelpView("咨询首页") }

    private lateinit var mViewModel: ConsultantPageViewModel
    /**
     * Lazy, so requireActivity is first called on the first postDelayed; that call throws if the
     * fragment is not attached at that point.
     */
    private val mHandler: WeakHandler<ConsultationChatTalkFragment> by lazy {
        WeakHandler(requireActivity().mainLooper, this)
    }

    /**
     * Builds each child of the TextSwitcher; the factory runs once per child, so both switcher
     * slots share this 13sp single-line style.
     */
    private fun getShowTextView(): View {
        val tv = TextView(mActivity)
        // ARGB colour with alpha 0x80, about half opacity; toInt is needed because the literal is
        // a Long above Int.MAX_VALUE.
        tv.setTextColor(0x80334054.toInt())
        tv.textSize = 13f
        tv.maxLines = 1
        tv.gravity = Gravity.CENTER_VERTICAL
        return tv
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so any use of mViewModel reached from the base onCreate
        // finds it initialized instead of throwing UninitializedPropertyAccessException.
        mViewModel = ViewModelProvider(this)[ConsultantPageViewModel::class.java]
        super.onCreate(savedInstanceState)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginState(event: LoginStateEvent) {
        mAssistantView?.updateView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: EventBusBean){
        // Any other EventBusBean type is ignored here.
        if(eventBusBean.type==10016){
            mAssistantView?.closeView()
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.reportEventMap("ConsultBrowse", mutableMapOf<String, Any?>())
    }

    override fun loadData() {
        // tag 0 uses getBannerDetail and every other value uses getBannerDetail1; both deliver
        // through pageBannerData, which is observed in initViewModelAction.
        if(tag ==0) {
            mViewModel.getBannerDetail()
        }else{
            mViewModel.getBannerDetail1()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: AssistantEvent) {
        // State 1 shows the floating assistant and every other state hides it; nothing happens
        // before addAssistantView has created the view.
        if (eventBusBean.getState() == 1) {
            mAssistantView?.showView()
        } else {
            mAssistantView?.hideView()
        }
    }

    override fun initViewModelAction() {
        // Each emission, including null, is passed to dealBannerData, so one observer covers both
        // success and failure.
        mViewModel.pageBannerData.observe(this) {
            dealBannerData(it)
        }
    }
    override fun initLayout(): Int {
        return R.layout.fragment_consultation_chat_talk
    }

    override fun onRequestData(initial: Boolean) {

    }

    override fun initView(v: View) {
        // Registered here with the view, so subscriber methods can act on mAssistantView once it
        // has been created just below.
        EventBus.getDefault().register(this)
        addAssistantView()
        connectHelpView.initView(
            v.findViewById(com.norvino.sopan.R.id.rl_play),
            mActivity
        ) {
           // Network type 0 means no connection; the login check runs only when the device is
           // online.
           if (NetworkChecker.getNetworkType(activity) == 0){
               UIToast.show(MyApplication.getInstance(), "网络连接失败，请检查您的网络设置")
           }else if (BaseActivity.checkLoginFor(activity, 0)) {
               if(ChatConfig.connected){
                   toRobotChatRoom()
               }else {
                   // Without a connection yet, a loading overlay covers the screen and the state
                   // is checked again once after 5000 ms.
                   requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
                       .showLoading()
                   mHandler.postDelayed({
                       // view may be null by the time the delayed callback runs, so the safe call
                       // avoids touching a destroyed view hierarchy.
                       view?.findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
                           ?.hideLoading()
                       if(ChatConfig.connected){
                           toRobotChatRoom()
                       }else{
                           UIToast.show(BaseApplication.mContext.applicationContext, "网络不稳定，请切换网络重试")
                       }
                   }, 5 * 1000)
               }
           }
        }
        // Inside CommonFragmentActivity the screen shows a back button that finishes the host;
        // elsewhere the back button is hidden and the search bar gets 14dp side margins and a 34dp
        // height.
        if (mActivity is CommonFragmentActivity) {
            requireView().findViewById<TopNavigationWidgets>(com.norvino.sopan.R.id.toolbar).backButton
                .visibility = View.VISIBLE
            requireView().findViewById<TopNavigationWidgets>(com.norvino.sopan.R.id.toolbar).backButton
                .setOnClickListener { mActivity.finish() }

        } else {
            val fl = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            fl.leftMargin = UIUtils.dp2px(activity, 14)
            fl.rightMargin = UIUtils.dp2px(activity, 14)
            fl.gravity = Gravity.CENTER_VERTICAL
            fl.height = UIUtils.dp2px(activity, 34)
            requireView().findViewById<LinearLayout>(com.norvino.sopan.R.id.ll_search)
                .setLayoutParams(fl)

            requireView().findViewById<TopNavigationWidgets>(com.norvino.sopan.R.id.toolbar).backButton
                .visibility = View.GONE
        }

        requireView().findViewById<TextSwitcher>(R.id.text_switcher)
            .setFactory(ViewSwitcher.ViewFactory { getShowTextView() })

        requireView().findViewById<TextSwitcher>(R.id.text_switcher).setText(""+"搜索")
        requireView().findViewById<TextSwitcher>(R.id.text_switcher)
            .setInAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.text_switcher_in))
        requireView().findViewById<TextSwitcher>(R.id.text_switcher)
            .setOutAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.text_switcher_out))

        // Reads tag at click time, so the value set further down in initView is already in place
        // when the user taps.
        requireView().findViewById<LinearLayout>(R.id.ll_search)
            .setOnClickListener {
                //界面跳转
                val intent = Intent(mActivity, FindSearchActivity::class.java)
                intent.putExtra("hotKey", ""+"搜索")
                if (tag == AppConstants.TYPE_ARTICLE){
                    intent.putExtra("type", FindSearchActivity.TYPE_ARTICLE)
                }else{
                    intent.putExtra("type", FindSearchActivity.TYPE_EVALUATION)
                }
                // Shares the fragment root v under the name "shareElement" as the transition
                // element into the search screen.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    mActivity,v,"shareElement"
                )
                startActivity(intent, options.toBundle())
                addSearchEvent()
            }

        // getInt on a present Bundle returns an Int, so !! throws only when arguments is null; the
        // fragment therefore has to be created through newInstance or given a Bundle.
        this.tag = arguments?.getInt("tag",0)!!
        stableAreaView.attach(mActivity, v)

        val fb = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        fb.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        fb.addRule(RelativeLayout.CENTER_HORIZONTAL)
        fb.bottomMargin = SmartUtil.dp2px(20f)
        val indicator = IndicatorView(mActivity)
            .setIndicatorRatio(1.0f)
            .setIndicatorRadius(2.0f)
            .setIndicatorSelectedRatio(1.0f)
            .setIndicatorSelectedRadius(3.0f)
            .setIndicatorStyle(0)
            .setIndicatorColor(0xff888888.toInt())
            .setIndicatorSelectorColor(-0x1)
            .setIndicatorSpacing(4.0f)
            .setParams(fb) as IndicatorView
        indicator.setPadding(
            SmartUtil.dp2px(4f),
            SmartUtil.dp2px(2f),
            SmartUtil.dp2px(4f),
            SmartUtil.dp2px(2f)
        )
        indicator.background =
            ResourcesCompat.getDrawable(resources, R.drawable.shape_black20_6, null)

        // The banner scrolls horizontally on its own every 3000 ms, with each page change animated
        // over 800 ms.
        requireView().findViewById<Banner>(R.id.banner1)
            .setIndicator(indicator)
            .setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
            .setAutoPlay(true)
            .setAutoTurningTime(3000)
            .setPagerScrollDuration(800)
            .setAdapter(bannerAdapter)

        val commonNavigator = CommonNavigator(mActivity).apply {
            adapter = indicatorAdapter
        }
        // Padding values are handed to ClassIndicatorAdapter as plain numbers, and adjust mode is
        // off, so tabs keep their natural width.
        indicatorAdapter.leftPadding = 36
        indicatorAdapter.rightPadding = 20
        commonNavigator.isAdjustMode = false
        requireView().findViewById<MagicIndicator>(com.norvino.sopan.R.id.magic_indicator)
            .navigator = commonNavigator

        requireView().findViewById<ViewPager>(com.norvino.sopan.R.id.view_pager).apply {
            // Keeps two pages on each side alive; BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older
            // setUserVisibleHint callbacks for the child fragments.
            offscreenPageLimit = 2
            adapter = object :
                FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
                // Page count follows contentList, which is refilled by setViewPageData before
                // notifyDataSetChanged.
                override fun getCount() = contentList.size

                override fun getItem(num: Int): Fragment {
                    // Mirrors loadData: tag 0 builds HomeConsultantListFragment pages and other
                    // tags build ChatTalkFragment pages, both keyed by the item's fields key and
                    // value.
                    return if (this@ConsultationChatTalkFragment.tag==0) {
                        HomeConsultantListFragment.newInstance(
                            contentList[num].fields.key,
                            contentList[num].fields.value,"")
                    } else {
                        ChatTalkFragment.newInstance(
                            contentList[num].fields.key,
                            contentList[num].fields.value)
                    }
                }
            }

        }
    }

    private fun dealBannerData(data: ConsultationHomeBean?) {
        // A null result means the request failed. The banner is hidden and the overlay shows a
        // network error whose retry calls loadData again and re-enters this method through the
        // observer.
        if(data!=null) {
            requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).visibility =
                View.GONE
            bannerAdapter.setData(data.focus)
            // An empty focus list hides the banner, and the banner is shown again when a later
            // result has items.
            if (StringUtils.isEmpty(data.focus)) {
                requireView().findViewById<Banner>(R.id.banner1).visibility =
                    View.GONE
            } else {
                requireView().findViewById<Banner>(R.id.banner1).visibility =
                    View.VISIBLE
            }
            stableAreaView.setNavData(data.nav)
            setViewPageData(data.recommend)
        }else{
            requireView().findViewById<Banner>(R.id.banner1).visibility=View.GONE
            requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showNetworkError{
                loadData()
            }
        }
    }

    /**
     * Replaces contentList in place, because the pager adapter reads this same list for its count
     * and its items.
     */
    private fun setViewPageData(titleList: List<RecommendBean>) {
        val mTitleDataListNew = mutableListOf<String>()
        contentList.clear()
        contentList.addAll(titleList)
        if(tag==0){
            titleList.apply {
                for (i in 0 until size) {
                    mTitleDataListNew.add(this[i].title)
                }
            }
        }else {
            titleList.apply {
                for (i in 0 until size) {
                    mTitleDataListNew.add(this[i].title)
                }
            }
        }
        // The tab strip is hidden only when exactly one page exists. Once hidden, it is not made
        // visible again here.
        if(titleList.size==1){
            requireView().findViewById<MagicIndicator>(R.id.magic_indicator).visibility=View.GONE
        }

        indicatorAdapter.clearData()
        indicatorAdapter.addData(mTitleDataListNew)
        indicatorAdapter.notifyDataSetChanged()



        // Binding and click listener are set again on every load, so tab clicks and pager swipes
        // stay in sync with the current titles.
        ViewPagerHelper.bind(
            requireView().findViewById<MagicIndicator>(com.norvino.sopan.R.id.magic_indicator),
            requireView().findViewById<ViewPager>(com.norvino.sopan.R.id.view_pager)
        )
        indicatorAdapter.setOnItemClickListener(object :
            ClassIndicatorAdapter.OnItemClickListener2{
            override fun onItemClick(position: Int) {
                requireView().findViewById<ViewPager>(R.id.view_pager).currentItem=position
            }
        })

        // Refreshes the pager after contentList changes and returns to the first tab, so a reload
        // always starts on page 0.
        requireView().findViewById<ViewPager>(com.norvino.sopan.R.id.view_pager).adapter?.notifyDataSetChanged()
        requireView().findViewById<ViewPager>(com.norvino.sopan.R.id.view_pager).currentItem=0
    }

    /**
     * The assistant is created once and reused across view recreations. Its action checks the
     * network before running block.
     */
    private fun addAssistant(rootView: FrameLayout?, block: () -> Unit) {
        if (mAssistantView == null) {
            mAssistantView = AssistantView(context)
            mAssistantView!!.addAction("首页") {
                if (NetworkChecker.getNetworkType(context)==0){
                    UIToast.show(MyApplication.getInstance(), "网络连接失败，请检查您的网络设置")
                }else{
                    block()
                }
            }
        }
        // mAssistantView was assigned just above when null, so this throw is not reached on the
        // main thread.
        val assistantView = mAssistantView ?: throw NullPointerException()
        // Adds the view only when it has no parent, so the same instance is never attached twice.
        // It sits at bottom end, 160dp up and 10dp in.
        if (assistantView.parent == null) {
            if (rootView != null) {
                val layoutParams: FrameLayout.LayoutParams =
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.gravity = Gravity.BOTTOM or Gravity.END
                layoutParams.bottomMargin = ScreenUtils2.dp2px(160f)
                layoutParams.rightMargin = ScreenUtils2.dp2px(10f)
                rootView.addView(mAssistantView, layoutParams)
            }
        }
    }

    private fun addSearchEvent(){
        val map = mutableMapOf<String, Any>()
        map.put("current_page", "首页咨询")
        AnalyticsHelper.reportEventMap("SearchClick",map)
    }

    /**
     * 新增悬浮窗view
     */
    private fun addAssistantView() {
        addAssistant(requireView().findViewById<FrameLayout>(com.norvino.sopan.R.id.fl_root)) {
            // mLoading blocks a second tap from queueing another delayed check while the first is
            // still waiting.
            if (BaseActivity.checkLoginFor(activity, 0) && !mLoading) {
                if(ChatConfig.connected){
                    toRobotChatRoom()
                }else {
                    val autoClearAnimationFrameLayout = requireView()
                        .findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
                    autoClearAnimationFrameLayout?.showLoading()
                    mLoading = true
                    mHandler.postDelayed({
                        val autoClearAnimationFrameLayout1 = view
                            ?.findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
                        autoClearAnimationFrameLayout1?.hideLoading()
                        mLoading = false
                        if(ChatConfig.connected){
                            toRobotChatRoom()
                        }else{
                            UIToast.show(BaseApplication.mContext.applicationContext,
                                "网络不稳定，请切换网络重试"
                            )
                        }
                    }, 5 * 1000)
                }
            }
        }
    }
    private var mLoading = false
    private fun toRobotChatRoom() {
    }

    override fun onDestroyView() {
        (mAssistantView?.parent as? ViewGroup)?.removeView(mAssistantView)
        super.onDestroyView()
    }

    companion object {
        /**
         * Creating the fragment through here guarantees the "tag" argument that initView reads
         * with !!.
         */
        fun newInstance(tag: Int): ConsultationChatTalkFragment {
            val bundle = Bundle()
            bundle.putInt("tag", tag)
            val fragment = ConsultationChatTalkFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
