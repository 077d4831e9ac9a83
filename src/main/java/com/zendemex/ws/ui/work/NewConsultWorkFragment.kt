/*
 * Drives a consultant's workbench screen by asking ConsultWorkViewModel for the calendar, the
 * consultant profile and the application status, then rendering each LiveData result into the
 * header, a horizontal date strip and three slot lists for morning, afternoon and night. Reloads
 * all go through onRequestData, which runs on pull-to-refresh, when the fragment is shown again,
 * on certain login and EventBus events, and after a slot is deleted. Choosing a date stores
 * mPosition and loads only that day. The slot adapters report back through ClickChildListener,
 * whose type 1/2/3 picks the adapter that deleteTimeData later edits. The two switches send their
 * combined state to the server, and mAppointmentStatus and mReceive hold the last values the
 * server accepted.
 */
package com.zendemex.ws.ui.work

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.event.LoginStateEvent
import app.consult.dialog.CommitReviewDialog
import app.consult.dialog.CompleteInfoDialog
import app.consult.dialog.ReviewFailDialog
import app.consult.dialog.ReviewingDialog
import g.r.a.handler.WeakHandler
import com.zendemex.base.net.NetWorkState
import app.util.RxTimer
import app.util.SchemeRouter
import app.util.TimeUtil
import app.util.init
import com.norvino.sopan.widget.HorizontalDecoration
import com.zendemex.base.BaseFragment
import app.common.AppConfig
import com.zendemex.base.dao.CurrentData
import app.navigation.NavigationBuilder
import com.zendemex.base.task.CmsAlbumTask
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.ws.adapter.NewConsultDateListAdapter
import com.zendemex.ws.adapter.NewConsultWorkAdapter
import com.zendemex.ws.bean.ConsultWorkParse
import com.zendemex.ws.bean.DrConsultInfoBean
import com.zendemex.ws.ui.DrMainActivity
import com.zendemex.ws.ui.applyconsult.MyResumeActivityTwo
import com.zendemex.ws.ui.me.MyConsultServiceListActivity
import com.zendemex.ws.ui.order.NewDrOrderDetailActivity
import com.zendemex.ws.ui.service.AddServiceTimeActivity
import com.zendemex.ws.widget.BottomNavigationWidgetDr
import kotlinx.android.synthetic.main.fragment_new_consult_work.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

class NewConsultWorkFragment : BaseFragment() {

    private var completeInfoDialog: CompleteInfoDialog? = null
    private var customPopWindow: CustomPopWindow? = null
    /**
     * Both status fields use 1 for on and 0 for off; the switch listeners compare against them so
     * that only real changes are sent.
     */
    private var mAppointmentStatus = 0 //预约接单状态
    private var mReceive = 0 //接单状态

    /**
     * Index into dateListAdapter.data of the highlighted date; reset to 0 on every calendar load,
     * passed to AddServiceTimeActivity and used by ClickChildListener.refresh to reload the same
     * day.
     */
    private var mPosition = 0  //选中的时间点

    private var reviewFailDialog: ReviewFailDialog? = null
    private var reviewingDialog: ReviewingDialog? = null
    private var commitReviewDialog: CommitReviewDialog? = null

    /**
     * One adapter instance per time band; being lazy, each reads mActivity only when initView
     * first attaches it.
     */
    private val consultantAMAdapter by lazy {
        NewConsultWorkAdapter(mActivity)
    }

    private val consultantPMAdapter by lazy {
        NewConsultWorkAdapter(mActivity)
    }

    private val consultantNightAdapter by lazy {
        NewConsultWorkAdapter(mActivity)
    }

    /**
     * Started on iv_complete_info while the application still needs completing, and cancelled when
     * it does not.
     */
    private val animation by lazy { AnimationUtils.loadAnimation(requireActivity(), R.anim.scale) }
    lateinit var mRxTimer: RxTimer

    private lateinit var mViewModel: ConsultWorkViewModel
    /**
     * The ViewModel is assigned before super.onCreate, so any overridden hook the base class runs
     * during creation can already use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = ViewModelProvider(this)[ConsultWorkViewModel::class.java]
        super.onCreate(savedInstanceState)
    }

    /**
     * Restores the header to its signed-out look; used only by the logout branch of onLoginSate.
     */
    private fun setDefaultView() {
        iv_avatar.setImageURI("http://wwwwww.jpg")
        tv_name.text = ""
        tv_desc.text = ""
        tv_has_real.text = "未认证"
    }

    /**
     * Shows the placeholder and hides all three lists; used at the start of each reload, on logout
     * and whenever the chosen day has no slot in any band.
     */
    private fun setNoEmptyText() {
        tv_not_data.visibility = View.VISIBLE
        recycler_list_am.visibility = View.GONE
        recycler_list_pm.visibility = View.GONE
        recycler_list_night.visibility = View.GONE
    }

    private val dateListAdapter by lazy { NewConsultDateListAdapter(mActivity, "工作台主页") }

    /**
     * Bound to the main looper; onDestroyView clears its pending callbacks, which drops the
     * delayed retry queued by gotoConsultRoom.
     */
    private val mHandler by lazy { WeakHandler(requireActivity().mainLooper, this) }

    /**
     * Each show*Dialog method builds its dialog on first use and reuses that instance on later
     * calls.
     */
    private fun showCommitReviewDialog() {
        if (commitReviewDialog == null) {
            commitReviewDialog = CommitReviewDialog(requireActivity())
            commitReviewDialog?.show()
        } else {
            commitReviewDialog?.show()
        }
    }

    private fun showCompleteInfoDialog() {
        if (completeInfoDialog == null) {
            completeInfoDialog = CompleteInfoDialog(requireActivity())
            completeInfoDialog?.setOnConfirmListener {
                MyResumeActivityTwo.start(requireActivity())
            }
            completeInfoDialog?.show()
        } else {
            completeInfoDialog?.show()
        }
    }

    private fun showReviewFailDialog() {
        if (reviewFailDialog == null) {
            // The failure summary is read only when the dialog is first built, so later shows
            // reuse that first text.
            val parser = mViewModel.applyStatusData().value
            reviewFailDialog =
                ReviewFailDialog(requireActivity(), parser?.summary)
            reviewFailDialog?.setOnConfirmListener {
                MyResumeActivityTwo.start(requireActivity())
            }
            reviewFailDialog?.show()
        } else {
            reviewFailDialog?.show()
        }
    }

    private fun showReviewingDialog() {
        if (reviewingDialog == null) {
            reviewingDialog =
                ReviewingDialog(
                    requireActivity(),
                    mViewModel.applyStatusData().value?.submitAudit,
                    2
                )
            reviewingDialog?.show()
        } else {
            reviewingDialog?.show()
        }
    }

    /**
     * Clears handler callbacks and cancels the timer before the view goes; mRxTimer is lateinit
     * and is only set in initView.
     */
    override fun onDestroyView() {
        mHandler.removeCallbacksAndMessages(null)
        mRxTimer.cancel()
        super.onDestroyView()
    }

    /**
     * Relevant when the host switches fragments by show/hide: each time this one becomes visible
     * again it reloads everything.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onRequestData(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSate(eventBusBean: LoginStateEvent) {
        // State 0 reloads; state 1 resets the header, hides the lists and clears the date strip;
        // any other state is ignored.
        when (eventBusBean.state) {
            0 -> {
                onRequestData(true)
            }
            1 -> {
                setDefaultView()
                setNoEmptyText()
                dateListAdapter.setData(true, null)
            }
        }
    }

    /**
     * The initial flag is not used; all three loads are always started, followed by the
     * placeholder.
     */
    override fun onRequestData(initial: Boolean) {
        mViewModel.loadCalendar()
        mViewModel.loadConsultInfo()
        mViewModel.loadApplyStatus()
        setNoEmptyText()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        // Types 10015, 10024 and 10025 trigger a full reload; 10027 calls only loadApplyStatus().
        when (eventBusBean.type) {
            10015 -> {
                onRequestData(true)
            }
            10024 -> {
                onRequestData(true)
            }
            10025 -> {
                onRequestData(true)
            }
            10027 -> {
                mViewModel.loadApplyStatus()
            }
        }
    }

    override fun initViewModelAction() {
        mViewModel.loadingState().observe(this, Observer {
            if (it) {
                showLoading()
            } else {
                dismissLoading()
            }
        })

        // Null results are skipped, leaving the stored member data and header unchanged.
        mViewModel.consultInfoData().observe(this, Observer {
            if (it != null) {
                // The ids are stored as strings; deleteTimeData reads doctorId back from here.
                // saveMember() stores them; the nickname and avatar are kept in AppConfig.
                CurrentData.user().memberBean.doctorId = it.doctorId.toString()
                CurrentData.user().memberBean.displayId = it.userId.toString()
                setComView(it)
                //保存昵称和头像
                AppConfig.getInstance().nickName = it.nickName
                // Only the first cover becomes the avatar; with no covers, the avatar stored
                // earlier is kept.
                it.covers.firstOrNull()?.let { cover -> AppConfig.getInstance().avatar = cover.image }
                CurrentData.user().saveMember(CurrentData.user().memberBean)
            }
        })
        //日历时间轴
        mViewModel.calendarData().observe(this, Observer {
            // Stops the refresh spinner for any result. On a non-empty calendar the first date is
            // marked selected and mPosition reset, so day 0 is shown; e.g. if day 0 holds only PM
            // slots, all three lists become visible, the AM and night adapters are cleared and the
            // PM adapter is filled.
            refresh_layout.finishRefresh()
            if (!it.isNullOrEmpty()) {
                it[0].hadSelect = true
                mPosition = 0
                dateListAdapter.setData(true, it)
                val bean = dateListAdapter.data[0]
                val listAM = bean.amServiceCalendarIntervalResponses
                val listPM = bean.pmServiceCalendarIntervalResponses
                val listNight = bean.nightServiceCalendarIntervalResponses

                if (listAM.isNullOrEmpty() && listPM.isNullOrEmpty() && listNight.isNullOrEmpty()) {
                    setNoEmptyText()
                } else {
                    hideEmptyText(listAM, listPM, listNight)
                }
            } else {
                setNoEmptyText()
            }
        })

        // Filled by loadDay for a single timestamp, so only element 0 is read.
        mViewModel.dayListData().observe(this, Observer {
            if (it.isNullOrEmpty()) {
                setNoEmptyText()
            } else {
                val listAM = it[0].amServiceCalendarIntervalResponses
                val listPM = it[0].pmServiceCalendarIntervalResponses
                val listNight = it[0].nightServiceCalendarIntervalResponses

                if (listAM.isNullOrEmpty() && listPM.isNullOrEmpty() && listNight.isNullOrEmpty()) {
                    setNoEmptyText()
                } else {
                    hideEmptyText(listAM, listPM, listNight)
                }
            }
        })

        mViewModel.applyStatusData().observe(this, {
            if (it != null) {

                // While applyStep is 1 the completion dialog is shown again on every status
                // emission, reusing the same instance.
                if (it.applyStep != null && it.applyStep == 1) {
                    showCompleteInfoDialog()
                }
                if (it.applyStep == 1 && it.status == 1) {
                    iv_complete_info.visibility = View.VISIBLE
                    iv_complete_info.startAnimation(animation)
                } else {
                    animation.cancel()
                    iv_complete_info.visibility = View.GONE
                }

                // The listener is replaced on each emission and captures that emission's bean.
                // Status -1 opens the failure dialog and 0 the commit dialog; for 1, the reviewing
                // dialog needs applyStep 2, a non-zero updateTime and fewer than 30 days since it
                // (10 days shows the dialog, 40 opens the resume screen). Since the icon is only
                // visible with applyStep 1, status 1 from the icon leads to MyResumeActivityTwo.
                // Other statuses do nothing.
                iv_complete_info.setOnClickListener { _ ->
                    when (it.status) {
                        -1 -> {
                            //未通过
                            showReviewFailDialog()
                        }
                        0 -> {
                            showCommitReviewDialog()
                        }
                        1 -> {
                            val currentTime = Calendar.getInstance().timeInMillis
                            //这里判断是否展示弹窗，true显示
                            if (it.applyStep == 2 && it.updateTime != 0L &&
                                TimeUtil.daysBetween(it.updateTime, currentTime) < 30
                            ) {
                                showReviewingDialog()
                            } else {
                                MyResumeActivityTwo.start(requireActivity())
                            }
                        }
                    }
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun setComView(it: DrConsultInfoBean) {
        try {
            iv_avatar.setImageURI(it.covers.firstOrNull()?.image)
            tv_name.text = it.nickName
            tv_desc.text = it.label
        } catch (e: Exception) {
        }
        tv_has_real.text = when (it.authStatus) {
            0 -> "未认证"
            1 -> "认证中"
            -1 -> "认证未通过"
            else -> "已认证"
        }
        // Each stored status is updated before its switch is set, so the change listener sees
        // equal values and sends no request.
        mAppointmentStatus = it.appointmentStatus
        switch_appointment.isChecked = mAppointmentStatus == 1
        mReceive = it.receive
        switch_receive.isChecked = mReceive == 1
        // Services 0 to 3 each fill one number/title pair in serviceNumList; entries past the
        // fourth are ignored, and if fewer arrive the remaining pairs keep their earlier text.
        it.services.forEachIndexed { index, consultInfoBean ->
            when (index) {
                0 -> {
                    serviceNumList[0].text = "${consultInfoBean.serviceNumber}"
                    serviceNumList[1].text = consultInfoBean.serviceTitle
                }
                1 -> {
                    serviceNumList[2].text = "${consultInfoBean.serviceNumber}"
                    serviceNumList[3].text = consultInfoBean.serviceTitle
                }
                2 -> {
                    serviceNumList[4].text = "${consultInfoBean.serviceNumber}"
                    serviceNumList[5].text = consultInfoBean.serviceTitle
                }
                3 -> {
                    serviceNumList[6].text = "${consultInfoBean.serviceNumber}"
                    serviceNumList[7].text = consultInfoBean.serviceTitle
                }
            }
        }

    }


    /**
     * The order matters: even indices hold counts and odd indices their titles, which setComView
     * and the click wiring in initView both rely on.
     */
    private val serviceNumList by lazy {
        arrayOf<AppCompatTextView>(
            tv_will_confirmed_num,
            tv_will_confirmed,
            tv_booked_num,
            tv_booked,
            tv_can_book_num,
            tv_can_book,
            tv_service_num,
            tv_service
        )
    }

    /**
     * All three lists become visible even if some are empty; the adapters of the empty bands are
     * cleared in setCountDownAdapterView.
     */
    private fun hideEmptyText(
        listAM: List<ConsultWorkParse>?,
        listPM: List<ConsultWorkParse>?,
        listNight: List<ConsultWorkParse>?
    ) {
        tv_not_data.visibility = View.GONE
        recycler_list_am.visibility = View.VISIBLE
        recycler_list_pm.visibility = View.VISIBLE
        recycler_list_night.visibility = View.VISIBLE
        setCountDownAdapterView(listAM, listPM, listNight)
    }

    /**
     * A null or empty band clears its adapter so slots from a previously chosen day do not linger.
     */
    private fun setCountDownAdapterView(
        listAM: List<ConsultWorkParse>?,
        listPM: List<ConsultWorkParse>?,
        listNight: List<ConsultWorkParse>?
    ) {
        if (listAM.isNullOrEmpty()) {
            consultantAMAdapter.clear()
        } else {
            consultantAMAdapter.setData(true, listAM)
        }
        if (listPM.isNullOrEmpty()) {
            consultantPMAdapter.clear()
        } else {
            consultantPMAdapter.setData(true, listPM)
        }
        if (listNight.isNullOrEmpty()) {
            consultantNightAdapter.clear()
        } else {
            consultantNightAdapter.setData(true, listNight)
        }
    }

    private fun setNormalView() {
    }

    override fun initView(v: View) {
        // Registration happens here, so the @Subscribe handlers only receive events after the view
        // has been set up.
        EventBus.getDefault().register(this)
        mRxTimer = RxTimer()
        //初始化日历
        recycler_calender.init(
            mActivity,
            dateListAdapter
        )
        // After the shared init, the date strip gets 10dp item spacing and a horizontal layout
        // manager replaces the one init set.
        recycler_calender.run {
            addItemDecoration(
                HorizontalDecoration(
                    UIUtils.dp2px(
                        recycler_calender.context,
                        10
                    ), true
                )
            )
            layoutManager = LinearLayoutManager(
                mActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        }
        //初始化上午、下午、晚上列表
        recycler_list_am.init(
            mActivity,
            consultantAMAdapter,
            10
        )
        recycler_list_pm.init(
            mActivity,
            consultantPMAdapter,
            10
        )
        recycler_list_night.init(
            mActivity,
            consultantNightAdapter,
            10
        )

        // Only pull-to-refresh is used; there is no paging.
        refresh_layout.setEnableLoadMore(false)

        // Single selection: every date's flag is cleared, the tapped one is set, the whole strip
        // is redrawn, and that day's slots are loaded by its timeStamp.
        dateListAdapter.setOnItemClickListener { _, _, position ->
            mPosition = position
            dateListAdapter.data.forEach {
                it.hadSelect = false
            }
            dateListAdapter.data[position].hadSelect = true

            dateListAdapter.notifyDataSetChanged()
            mViewModel.loadDay("${dateListAdapter.data[position].timeStamp}")
        }

        refresh_layout.setOnRefreshListener {
            onRequestData(true)
        }

        // This also fires on programmatic isChecked changes; because setComView and the failure
        // revert set the switch to the stored value, status equals mAppointmentStatus there and no
        // request is sent.
        switch_appointment.setOnCheckedChangeListener { _, isChecked ->
            val status = if (isChecked) {
                1
            } else {
                0
            }
            if (status != mAppointmentStatus) {
                switchChangeData(1, status)
            }

        }

        // Same guard as the appointment switch; the label is rewritten on every change, including
        // programmatic ones.
        switch_receive.setOnCheckedChangeListener { _, isChecked ->
            val status = if (isChecked) {
                1
            } else {
                0
            }
            if (status != mReceive) {
                switchChangeData(2, status)
            }
            if (isChecked) {
                switch_receive.text = "开始接单：   "
            } else {
                switch_receive.text = "停止接单：   "
            }
        }


        //添加排班
        tv_add_service_time.setOnClickListener {
            // The selected date index goes to the add-schedule screen; the placeholder below does
            // the same when tapped.
            AddServiceTimeActivity.start(mActivity, mPosition)
        }
        tv_not_data.setOnClickListener {
            AddServiceTimeActivity.start(mActivity, mPosition)
        }

        //前四项切换底部导航，最后两项打开服务列表
        serviceNumList.forEachIndexed { index, appCompatTextView ->
            when(index) {
                // Indices 4 and 5 get no listener. The cast assumes the host is DrMainActivity and
                // that its bottom_navig view is a BottomNavigationWidgetDr.
                0,1,2,3 -> {
                    appCompatTextView.setOnClickListener {
                        (requireActivity() as DrMainActivity).findViewById<View>(R.id.bottom_navig).let {

                                    (it as BottomNavigationWidgetDr).setClickShowPersion(
                                        1
                                    )
                                }

                    }
                }
                6,7 -> {
                    appCompatTextView.setOnClickListener {
                        NavigationBuilder.create().navigate(MyConsultServiceListActivity::class.java.name, false, activity)
                    }
                }
            }
        }
        // The band numbers 1, 2 and 3 given here are the ones deleteTimeData matches to choose
        // which adapter loses a row.
        consultantAMAdapter.setOnChildClickListener(ClickChildListener(1))
        consultantPMAdapter.setOnChildClickListener(ClickChildListener(2))
        consultantNightAdapter.setOnChildClickListener(ClickChildListener(3))
    }

    /**
     * Routes child clicks from one band's adapter; type records the band so the delete popup knows
     * which list it acts on.
     */
    inner class ClickChildListener(val type: Int) : NewConsultWorkAdapter.OnChildClickListener {
        override fun onOrderClick(orderId: String) {
            gotoNewOrderDetail(orderId)
        }

        override fun onSchemeClick(scheme: String) {
            gotoConsultRoom(scheme)
        }

        override fun onTimeClick(pos: Int, tvTime: AppCompatTextView, l: Long) {
            showPopWindow(type, pos, tvTime, l)
        }

        /**
         * Reloads the currently selected date, not necessarily the one the slot came from if the
         * selection has changed.
         */
        override fun refresh() {
            mViewModel.loadDay("${dateListAdapter.data[mPosition].timeStamp}")
        }


    }

    private fun gotoNewOrderDetail(orderId: String) {
        NewDrOrderDetailActivity.start(mActivity, orderId)
    }

    /**
     * The delete button captures type, position and timeId for this slot. The x offset lines up
     * the popup's right edge with the view's: a 300px popup under a 100px view is shifted by
     * -200px.
     */
    private fun showPopWindow(type: Int, position: Int, view: AppCompatTextView, timeId: Long) {
        val popWindow = customPopWindow
        if (popWindow == null) {
            val newWindow =
                CustomPopWindow.PopupWindowBuilder(mActivity)
                    .setView(
                        R.layout.pop_work_delete
                    )
                    .setBgDarkAlpha(0.9f)
                    .setFocusable(true)
                    .create()
            newWindow.contentView.findViewById<TextView>(R.id.more_1)
                .setOnClickListener {

                    deleteTimeData(type, position, timeId)

                    newWindow.dismiss()
                }
            newWindow.showAsDropDown(
                view,
                -(newWindow.getWidth() - view.width),
                0
            )

        } else {
            customPopWindow!!.showAsDropDown(
                view,
                -(popWindow.getWidth() - view.width),
                0
            )
        }
    }

    private fun gotoConsultRoom(scheme: String) {
        // An empty scheme does nothing.
        if (scheme.isEmpty()) {
            return
        }
        val url = SchemeRouter.getInstance().parseUrl(scheme)
        // Entering a consult room needs network: when offline it retries once after 5000 ms and
        // shows a toast if still offline; other schemes open at once.
        if (url.path == "/consult/order_into_room") {
            if (NetWorkState.isConnected) {
                SchemeRouter.getInstance().openScheme(requireActivity(), scheme)
            } else {
                mHandler.postDelayed({
                    if (NetWorkState.isConnected) {
                        SchemeRouter.getInstance().openScheme(requireActivity(), scheme)
                    } else {
                        UIToast.show(requireContext(), "网络不稳定，请切换网络重试")
                    }
                }, 5000)
            }
        } else {
            SchemeRouter.getInstance().openScheme(requireActivity(), scheme)
        }
    }

    /**
     * @param type 上下午类型
     * @param position item位置
     * @param timeId item Id
     */
    private fun deleteTimeData(
        type: Int,
        position: Int,
        timeId: Long
    ) {
        // doctorId comes from the member data saved by the consultInfo observer. The request's
        // disposable joins disposables so it is tracked with the fragment's other requests.
        val task = CmsAlbumTask<Any>("/zendemex/Consultant/deleteServiceTime", DeleteTimeType().type)
        task.addParams("doctorId", CurrentData.user().memberBean.doctorId)
        task.addParams("timeId", "$timeId")
        disposables.add(HttpTool.start(task, object : Response<Any> {
            override fun onFailure(i: Int, s: String?) {
                UIToast.show(mContext, s)
            }

            // The row is removed locally at once and a full reload follows, so the lists end up
            // matching the server anyway; failures only show the server message.
            override fun onSuccess(data: Any?) {
                when (type) {
                    1 -> {
                        consultantAMAdapter.removeItemAt(position)
                    }
                    2 -> {
                        consultantPMAdapter.removeItemAt(position)
                    }
                    3 -> {
                        consultantNightAdapter.removeItemAt(position)
                    }
                }
                onRequestData(true)
            }

        }))
    }

    /**
     * @param type 1 预约  2 是否接单
     * @param status 开关数值
     */
    private fun switchChangeData(
        type: Int,
        status: Int
    ) {
        // The server takes both flags together, so the flag not being changed is sent from its
        // stored field.
        val task = CmsAlbumTask<Any>("/zendemex/Consultant/switchReceiveOrder", SwitchReceiveOrderType().type)
        if (type == 1) {
            task.addParams("appointmentStatus", "$status")
            task.addParams("receiveStatus", "$mReceive")
        } else {
            task.addParams("appointmentStatus", "$mAppointmentStatus")
            task.addParams("receiveStatus", "$status")
        }

        disposables.add(HttpTool.start(task, object : Response<Any> {
            // Reverting the switch to the stored value triggers the listener, but since the values
            // match no new request is sent.
            override fun onFailure(code: Int, msg: String?) {
                if (type == 1) {
                    switch_appointment.isChecked = mAppointmentStatus == 1
                } else {
                    switch_receive.isChecked = mReceive == 1
                }
            }

            // If the user toggled again while the request was pending, the switch now differs from
            // the saved value and a follow-up is sent. E.g. receive turned on, then off before the
            // reply: the second toggle sends nothing (0 equals mReceive 0); on success mReceive
            // becomes 1, the switch reads 0, and switchChangeData(2, 0) is sent.
            override fun onSuccess(data: Any?) {
                if (type == 1) {
                    mAppointmentStatus = status
                    val current = if (switch_appointment.isChecked) 1 else 0
                    if (current != mAppointmentStatus) {
                        switchChangeData(1, current)
                    }
                } else {
                    mReceive = status
                    val current = if (switch_receive.isChecked) 1 else 0
                    if (current != mReceive) {
                        switchChangeData(2, current)
                    }
                }
            }

        }))
    }


    override fun initLayout(): Int {
        return R.layout.fragment_new_consult_work
    }

    companion object {
        /**
         * Maps consult types 1 to 4 to their display labels; any other value gives an empty
         * string.
         */
        fun getTypeText(workStye: Int): String {
            return when (workStye) {
                1 -> "语音咨询"
                2 -> "视频咨询"
                3 -> "见面咨询"
                4 -> "聊天倾诉"
                else -> ""
            }
        }
    }

    /**
     * Subclassing TypeToken keeps the generic type ResponseBean<Any> available at runtime so the
     * response can be parsed into it; both requests in this fragment use the same shape.
     */
    private class DeleteTimeType :
        TypeToken<ResponseBean<Any>>()

    private class SwitchReceiveOrderType :
        TypeToken<ResponseBean<Any>>()
}
