/*
 * Shows a horizontal strip of dates and, for the selected date, a column of 48 half-hour slots
 * into which the date's booked intervals are merged. Tapping a start time opens
 * SelectServiceToTimeActivity, and tapping a booked slot offers deletion through the view model.
 * The view model's LiveData drives the screen: dateList fills the strip and lays out slots for the
 * date at position, serviceTimeList lays them out again after a date tap, and operateResult
 * reloads and posts an EventBus event. baseTime and selectedWeek are shared state taken from the
 * selected date, and they must be set before layoutTimeSlots or the click listener reads them.
 */
package com.zendemex.ws.ui.service

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.Logger
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.UIUtils
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.EventBusBean
import app.common.core.dialog.ConfirmDialog
import app.util.init
import com.norvino.sopan.widget.HorizontalDecoration
import com.zendemex.base.dao.CurrentData
import com.zendemex.ws.adapter.ConsultServiceTimeAdapter
import com.zendemex.ws.adapter.ConsultServiceTimePointAdapter
import com.zendemex.ws.adapter.NewConsultDateListAdapter
import com.zendemex.ws.bean.ConsultParser
import com.zendemex.ws.bean.ServiceTimeParse
import com.zendemex.ws.bean.TimePointBean
import kotlinx.android.synthetic.main.activity_add_service_time.*
import org.greenrobot.eventbus.EventBus

class AddServiceTimeActivity : IActivity() {


    private val dateListAdapter: NewConsultDateListAdapter by lazy {
        NewConsultDateListAdapter(this, "工作台时间段页面")
    }

    private val timePointAdapter: ConsultServiceTimePointAdapter by lazy {
        ConsultServiceTimePointAdapter(this)
    }
    private val timeAdapter: ConsultServiceTimeAdapter by lazy {
        ConsultServiceTimeAdapter(this)
    }


    private lateinit var viewModel: AddServiceTimeViewModel
    /**
     * Week value of the selected date, passed on when a start time is tapped.
     */
    private var selectedWeek = "";
    /**
     * Held only for the "occupied, cannot delete" notice, so that one dialog is built once and
     * reused.
     */
    private var dialog: ConfirmDialog? = null
    /**
     * Timestamp of the selected date and the origin of every slot time; it stays 0 until a date
     * list arrives.
     */
    private var baseTime: Long = 0L
    /**
     * Index of the selected date, first taken from the launching intent and then replaced by each
     * tapped item.
     */
    private var position = 0

    override fun initView() {
        viewModel = ViewModelProvider(this).get(AddServiceTimeViewModel::class.java)
        // A missing extra gives 0, the first date; an index past the end of the received list
        // throws in the dateList observer.
        position = intent.getIntExtra("position", 0);


        //日期列表
        recycler_calender.init(mActivity, dateListAdapter)
        recycler_calender.addItemDecoration(HorizontalDecoration(UIUtils.dp2px(recycler_calender.context, 10), true))
        recycler_calender.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)


        //时间点列表
        recycler_list_time_point.init(this, timePointAdapter)
        // Both vertical lists use a layout manager that reports it cannot scroll vertically.
        recycler_list_time_point.layoutManager = MyLinearLayoutManager(this, RecyclerView.VERTICAL, false)

        //时间列表
        recycler_list.init(this, timeAdapter)
        recycler_list.layoutManager = MyLinearLayoutManager(this, RecyclerView.VERTICAL, false)

        //日期列表item点击事件
        dateListAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(viewType: Int, itemView: View, position: Int) {
                // Storing the index lets a later dateList refresh reselect the same date.
                this@AddServiceTimeActivity.position = position;
                for (item in dateListAdapter.data) {
                    item.hadSelect = false
                }
                dateListAdapter.data[this@AddServiceTimeActivity.position].hadSelect = true
                dateListAdapter.notifyDataSetChanged()
                // baseTime and selectedWeek are updated before selectDate, so the serviceTimeList
                // result is laid out from this date's timestamp.
                baseTime = dateListAdapter.data[this@AddServiceTimeActivity.position].timeStamp
                selectedWeek = dateListAdapter.data[this@AddServiceTimeActivity.position].week
                viewModel.selectDate(dateListAdapter.data[position].timeStamp.toString())
            }
        })

        //时间点按钮点击事件
        timeAdapter.setOnClickListener2(TimeSlotActionListener())

        //请求数据状态
        viewModel.requestState.observe(this, Observer<Boolean> { t ->
            if (t) {
                onNetworkError()
            } else {
                onNetworkError()
            }
        })

        // The date list already carries each date's intervals, so slots for the selected date are
        // laid out here without another request.
        viewModel.dateList.observe(this, Observer<List<ConsultParser>> {
            dateListAdapter.setData(true, it)
            for (item in dateListAdapter.data) {
                item.hadSelect = false
            }
            // position must lie inside the new list, or this indexing throws.
            dateListAdapter.data[position].hadSelect = true
            dateListAdapter.notifyDataSetChanged()
            baseTime = it[this@AddServiceTimeActivity.position].timeStamp
            selectedWeek = it[this@AddServiceTimeActivity.position].week
            val serviceTimeParseList = it[position].serviceCalendarIntervalResponses
            layoutTimeSlots(serviceTimeParseList)
        })


        //查询时间段数据成功回调
        viewModel.serviceTimeList.observe(this, Observer {
            // Only the first entry of the response is used, and an empty list would throw here.
            val serviceTimeParseList = it[0].serviceCalendarIntervalResponses
            layoutTimeSlots(serviceTimeParseList)
        })


        //操作成功后刷新数据
        viewModel.operateResult.observe(this, Observer {
            // After a successful operation the data is reloaded and event 10024 is posted for
            // other EventBus subscribers.
            if (it) {
                viewModel.refresh()
                EventBus.getDefault().post(EventBusBean(10024))
            }
        })

    }

    override fun onRequestData() {
        viewModel.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with request code 0 and result code 1 is handled the same way as a successful
        // operation: reload, then post event 10024.
        if (requestCode == 0 && resultCode == 1) {
            viewModel.refresh()
            EventBus.getDefault().post(EventBusBean(10024))
        }
    }

    /**
     * Builds 48 placeholder slots from baseTime, replaces each one whose startTime exactly equals
     * a server interval's startTime, and extends longer bookings across the rows that follow.
     */
    private fun layoutTimeSlots(serviceTimeParseList: List<ServiceTimeParse>?) {
        val timePointBeanList = mutableListOf<TimePointBean>()
        val tempList = mutableListOf<ServiceTimeParse>()
        // 48 steps of 1,800,000 ms (30 min) cover 24 hours; the largest offset, 47 × 1,800,000 =
        // 84,600,000, still fits in Int before it is added to the Long.
        for (i in 0..47) {
            // Even indexes are whole hours after baseTime (i = 2 is baseTime + 1 h) and get true;
            // odd indexes are half hours and get false.
            if (i % 2 == 0) {
                val timePointBean = TimePointBean(baseTime + 60 * 30 * 1000 * i, true)
                timePointBeanList.add(timePointBean)
            } else {
                val timePointBean = TimePointBean(baseTime + 60 * 30 * 1000 * i, false)
                timePointBeanList.add(timePointBean)
            }
            // A placeholder carries only its startTime, with -1 in the two trailing Int fields; it
            // marks an empty slot.
            var serviceTimeParse = ServiceTimeParse(0L, "", 0L, 0L, baseTime + 60 * 30 * 1000 * i, 0L, "", -1, -1)
            tempList.add(serviceTimeParse)
        }
        timePointAdapter.setData(true, timePointBeanList)

        // With a null or empty list every slot stays a placeholder.
        if (serviceTimeParseList != null && serviceTimeParseList.isNotEmpty()) {
            for (i in 0 until tempList.size) {
                for (item in serviceTimeParseList) {
                    // The match needs the exact millisecond, so an interval that starts off the
                    // half-hour grid is never placed.
                    if (tempList[i].startTime == item.startTime) {
                        // The server item itself replaces the placeholder, so the location set
                        // next is written onto that item.
                        tempList[i] = item
                        // Type 0 gets location 0; any other type gets location 1, the first row of
                        // a booked block.
                        if (item.type == 0) {
                            tempList[i].location = 0
                        } else {
                            tempList[i].location = 1
                            // 50, 75 and 100 minutes span 2, 3 and 4 rows. Each continuation row
                            // copies type 1 and the item's ids and labels; middle rows get
                            // location 2 and the last row location 3. For example, a 75-minute
                            // booking at i = 10 gives rows 10, 11 and 12 locations 1, 2 and 3. Any
                            // other duration stays on one row.
                            when (item.duration) {
                                1000 * 60 * 50L -> {
                                    Logger.e("debug--", "tempList  ${tempList[i].toString()}")
                                    // A block that would run past slot 47 is not extended, and its
                                    // first row keeps location 1.
                                    if (i + 1 < tempList.size) {
                                        tempList[i + 1].type = 1
                                        tempList[i + 1].durationStr = item.durationStr
                                        tempList[i + 1].timeRange = item.timeRange
                                        tempList[i + 1].timeId = item.timeId
                                        tempList[i + 1].orderId = item.orderId
                                        tempList[i + 1].location = 3
                                    }
                                }
                                1000 * 60 * 75L -> {
                                    if (i + 2 < tempList.size) {
                                        tempList[i + 1].type = 1
                                        tempList[i + 1].durationStr = item.durationStr
                                        tempList[i + 1].timeRange = item.timeRange
                                        tempList[i + 1].timeId = item.timeId
                                        tempList[i + 1].orderId = item.orderId
                                        tempList[i + 1].location = 2
                                        tempList[i + 2].type = 1
                                        tempList[i + 2].durationStr = item.durationStr
                                        tempList[i + 2].timeRange = item.timeRange
                                        tempList[i + 2].timeId = item.timeId
                                        tempList[i + 2].orderId = item.orderId
                                        tempList[i + 2].location = 3
                                    }
                                }
                                1000 * 60 * 100L -> {
                                    if (i + 3 < tempList.size) {
                                        tempList[i + 1].type = 1
                                        tempList[i + 1].durationStr = item.durationStr
                                        tempList[i + 1].timeRange = item.timeRange
                                        tempList[i + 1].timeId = item.timeId
                                        tempList[i + 1].orderId = item.orderId
                                        tempList[i + 1].location = 2
                                        tempList[i + 2].type = 1
                                        tempList[i + 2].durationStr = item.durationStr
                                        tempList[i + 2].timeRange = item.timeRange
                                        tempList[i + 2].timeId = item.timeId
                                        tempList[i + 2].orderId = item.orderId
                                        tempList[i + 2].location = 2
                                        tempList[i + 3].type = 1
                                        tempList[i + 3].durationStr = item.durationStr
                                        tempList[i + 3].timeRange = item.timeRange
                                        tempList[i + 3].timeId = item.timeId
                                        tempList[i + 3].orderId = item.orderId
                                        tempList[i + 3].location = 3
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Both adapters are filled on every layout, and the 48 rows of the two lists line up by
        // index.
        timeAdapter.setData(true, tempList)
    }

    override fun initLayout(): Int {
        return R.layout.activity_add_service_time
    }


    companion object {

        /**
         * The position extra selects which date is shown first.
         */
        fun start(
                context: Context,
                position: Int
        ) {
            val intent = Intent(context, AddServiceTimeActivity::class.java)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }

    /**
     * 不可纵向滚动的线性布局
     */
    class MyLinearLayoutManager : LinearLayoutManager {
        constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout) {}

        /**
         * Returning false stops the list from scrolling vertically by itself.
         */
        override fun canScrollVertically(): Boolean {
            return false
        }
    }

    /**
     * An inner class, so it can read baseTime, selectedWeek and viewModel from the activity.
     */
    inner class TimeSlotActionListener : ConsultServiceTimeAdapter.OnItemClickListener2 {


        override fun onStartTimeClick(startTime: Long) {
            // The new screen receives the selected date, its week and the tapped slot's start
            // time.
            SelectServiceToTimeActivity.start(this@AddServiceTimeActivity, baseTime, selectedWeek,  startTime)
        }

        override fun onOrderTimeClick(orderId: Long, timeId1: Long) {
            // An orderId of 0 takes the delete path after confirmation; any other value only shows
            // the occupied notice.
            if (orderId == 0L) {
                // This local dialog shadows the field and is created anew on each tap, leaving the
                // field for the occupied notice.
                val dialog = ConfirmDialog(this@AddServiceTimeActivity, "确认要删除该时间段", 16f)
                dialog.setOnConfirmListener {
                    val params = mutableMapOf<String, String>()
                    params["timeId"] = timeId1.toString()
                    params["doctorId"] = CurrentData.user().memberBean.doctorId
                    // The outcome arrives through operateResult, which triggers the reload.
                    viewModel.deleteTime(params)
                }
                dialog.show()
            } else {
                if (dialog == null) {
                    dialog = ConfirmDialog(this@AddServiceTimeActivity, "该时间段已被占用，不可删除", 16f)
                }
                dialog?.show()
            }
        }

    }
}
