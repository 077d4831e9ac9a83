/*
 * Shows one consultant's schedule for one service type, lets the user pick time slots, and passes
 * the booking on to ReservePayActivity. The companion start writes the doctorId, serviceType and
 * beforeConsult extras that initView reads; initView then wires a horizontal day strip and a
 * three-column slot grid. onRequestData calls getData, whose response fills scheduleList, the
 * shared state that both the day-click handler and the first render index by day position. Picking
 * slots updates the bottom summary through setView, and btn_next copies the chosen date, slot ids,
 * price and duration into reserveTimeTransBean before opening the payment screen.
 */
package com.norvino.sopan.ui.home.consultation

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.adapter.HorizontalToobarAdapter
import com.norvino.sopan.adapter.ReserveTimeAdapter
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.PlanListBean
import com.norvino.sopan.bean.ReserveTimeBean
import com.norvino.sopan.bean.ReserveTimeTransBean
import com.norvino.sopan.widget.GridSpacesDecoration
import com.norvino.sopan.widget.PlanWidget
import com.zendemex.base.view.Button
import com.zendemex.base.task.CmsAlbumTask
import app.util.AnalyticsHelper
import app.util.toStringPrice
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReserveTimeActivity : IActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_reserve_time
    }

    /**
     * Both adapters are created lazily with this activity as context, so initView and the network
     * callback share one instance of each.
     */
    private val horizontalAdapter: HorizontalToobarAdapter by lazy {
        HorizontalToobarAdapter(this)
    }

    private val mAdapter: ReserveTimeAdapter by lazy {
        ReserveTimeAdapter(this)
    }

    private var mDoctorId: String = ""
    private var mNickName: String = ""
    private var mServiceType: String = ""
    private var mIsBeforeConsult = false
    /**
     * Text built from the response description and passed to ReservePayActivity; it is only
     * appended to, never cleared.
     */
    private var xieyi = ""
    /**
     * Created only when a response with non-null data arrives; the slot listener and btn_next read
     * it afterwards.
     */
    private var reserveTimeTransBean: ReserveTimeTransBean? = null
    /**
     * Holds the same list given to horizontalAdapter, so a position reported by a day click
     * indexes the matching day here.
     */
    private var scheduleList: List<PlanListBean> = mutableListOf()


    //网络请求
    private fun getData() {
        // The request carries doctorId and serviceType, so both must be set by initView before
        // this runs.
        val task = CmsAlbumTask<ReserveTimeBean>(
            "/zendemex/consulting/getConsultantSchedule",
            object : TypeToken<ResponseBean<ReserveTimeBean>>() {}.type
        )
        task.addParams("doctorId", mDoctorId)
        task.addParams("serviceType", mServiceType)
        requestBinder.add(
            HttpTool.start<ReserveTimeBean>(
                task,
                object : Response<ReserveTimeBean> {
                    override fun onSuccess(data: ReserveTimeBean?) {
                        //请求成功
                        if (data != null) {
                            scheduleList = data.planList.toMutableList()
                            horizontalAdapter.setData(scheduleList)
                            // The first day is preselected so the strip agrees with the slots
                            // rendered below from scheduleList[0].
                            horizontalAdapter.setSelectedIndex(0)
                            mNickName = data.nickName
                            if (scheduleList.isEmpty() || scheduleList[0].workTimeList == null) {
                                // Reuses the failure handler to show the empty state when there
                                // are no days or the first day has no slot list, e.g. a planList
                                // of size 0.
                                onFailure(0, "")
                            } else if (scheduleList[0].fullStatus == 1 && scheduleList[0].isUrgent == 0) {
                                findViewById<View>(R.id.view_line).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
                                mAdapter.setItems(scheduleList[0].workTimeList)
                                setView("", "")
                            } else {
                                mAdapter.setItems(scheduleList[0].workTimeList)
                                setView("", "")
                                setUrgentView(scheduleList[0].isUrgent)
                            }
                            if (!data.description.isNullOrEmpty()) {
                                // Each description line is followed by a newline, then the next
                                // ordinal and a dot is appended; two lines "a" and "b" give
                                // "a\nb\n3.".
                                for (line in data.description) {
                                    xieyi += line + "\n"
                                }
                                xieyi += "" + (data.description.size+1) + "."
                            }

                            // Reads covers[0], so the response must carry at least one cover.
                            reserveTimeTransBean = ReserveTimeTransBean(
                                mDoctorId,
                                mServiceType,
                                "",
                                data.realName,
                                data.covers[0].images,
                                "",
                                data.serviceInfo.price,
                                0.0,
                                data.serviceInfo.duration,
                                data.serviceInfo.duration
                            )
                        }

                    }

                    override fun onFailure(code: Int, message: String?) {
                        //请求失败

                        findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
                        // Hides the slot grid and the bottom bar together, so no booking action
                        // stays reachable without slots.
                        findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                        findViewById<View>(R.id.view_line).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
                    }

                }))

    }

    /**
     * 初始化view相关
     **/
    override fun initView() {
        findViewById<PlanWidget>(R.id.plan).setSelectPostion(0)

        // Both extras must be present; the companion start always supplies them from non-null
        // parameters.
        mDoctorId = intent.getStringExtra("doctorId")!!
        mServiceType = intent.getStringExtra("serviceType")!!
        mIsBeforeConsult = intent.getBooleanExtra("beforeConsult", false)
        //初始化水平滑动adapter
        findViewById<RecyclerView>(R.id.recycler_horizontal).also {
            val layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = RecyclerView.HORIZONTAL
            it.layoutManager = layoutManager
            it.adapter = horizontalAdapter
        }

        findViewById<RecyclerView>(R.id.recycler_list).also {
            it.addItemDecoration(
                GridSpacesDecoration(
                    3,
                    UIUtils.dp2px(this, 10),
                    UIUtils.dp2px(this, 10)
                )
            )
            // The span count matches the 3 columns given to GridSpacesDecoration; changing one
            // without the other misaligns the spacing.
            it.layoutManager = GridLayoutManager(this, 3)
            it.adapter = mAdapter

        }

        //水平滑动
        horizontalAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: Int, view: View?, position: Int) {
                //更新selectedIndex
                horizontalAdapter.setSelectedIndex(position)
                findViewById<RecyclerView>(R.id.recycler_horizontal).scrollToPosition(position)
                // All four visibility states are set explicitly in each branch because an earlier
                // day may have left the empty view shown or the bottom bar hidden.
                mAdapter.clear()
                if (scheduleList[position].workTimeList == null) {
                    findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                    findViewById<View>(R.id.view_line).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
                } else if (scheduleList[position].fullStatus == 1 && scheduleList[position].isUrgent == 0) {
                    findViewById<View>(R.id.view_line).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycler_list).visibility = View.VISIBLE
                    // Selection flags live on the beans kept in scheduleList, so they are reset
                    // here; otherwise slots chosen on an earlier visit to this day would reappear
                    // selected.
                    for (bean in scheduleList[position].workTimeList!!) {
                        bean.select = false
                    }
                    mAdapter.setItems(scheduleList[position].workTimeList)

                } else {
                    findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycler_list).visibility = View.VISIBLE
                    for (bean in scheduleList[position].workTimeList!!) {
                        bean.select = false
                    }

                    // Runs after rl_bottom is made visible so that an urgent day can hide it again
                    // in favour of btn_urgent.
                    setUrgentView(scheduleList[position].isUrgent)
                    mAdapter.setItems(scheduleList[position].workTimeList)
                }
            }
        })
        // Rebuilds the bottom summary after each slot choice; a blank selectTime clears both text
        // views.
        mAdapter.setChooseListener(mIsBeforeConsult) {
            val name = when (mServiceType) {
                "1" -> {
                    ""
                }
                "2" -> {
                    ""
                }
                "3" -> {
                    ""
                }
                "4" -> {
                    ""
                }
                "5" -> {
                    ""
                }
                "6" -> {
                    ""
                }
                else -> {
                    ""
                }
            }

            if (mAdapter.selectTime.isBlank()) {
                setView("", "")
            } else {
                // The duration is divided by 60000 and truncated, so a duration of 1800000 shows
                // as 30; both values come from reserveTimeTransBean, which must already exist.
                setView(
                    horizontalAdapter.getSelectDate(false) + " " + mAdapter.selectTime,
                    "$name${(reserveTimeTransBean?.duration!! / 60000).toInt()}${toStringPrice(reserveTimeTransBean?.singlePrice!!)}元"
                )

            }

        }
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // Proceeds only when getItemSize reports at least one item; otherwise a toast is shown
            // and nothing is sent.
            if (mAdapter.getItemSize() > 0) {
                val name = mutableMapOf<String, Any>()
                name["consult_doctor_id"] = mDoctorId
                when (mServiceType) {
                    "1" -> {
                        name["consult_service"] = ""
                    }
                    "2" -> {
                        name["consult_service"] = ""
                    }
                    "3" -> {
                        name["consult_service"] = ""
                    }
                    "4" -> {
                        name["consult_service"] = ""
                    }
                    "6" -> {
                        name["consult_service"] = ""
                    }
                    "5" -> {
                        name["consult_service"] = ""
                    }
                }
                // Reads the time that setView last wrote, so the analytics value matches what the
                // user saw on screen.
                name["appoint_time"] = findViewById<TextView>(R.id.tv_bottom_time).text.toString()


                AnalyticsHelper.trackEvent(
                    this, "", name
                )
                reserveTimeTransBean?.let {
                    // getSelectDate(true) is used for the booking, while the on-screen summary
                    // uses getSelectDate(false).
                    it.date =
                        horizontalAdapter.getSelectDate(true) + " " + mAdapter.selectTime
                    it.planIdStr = mAdapter.selectId
                    // The total price is the single price times the item count, e.g. 2 items at
                    // 50.0 give 100.0.
                    it.allPrice = it.singlePrice!! * mAdapter.getItemSize()
                    it.allDuration = mAdapter.getAllDuration()
                }
                ReservePayActivity.start(this, reserveTimeTransBean, xieyi)
            } else {
                UIToast.show(this@ReserveTimeActivity,"没有选择时间")
            }
        }
        findViewById<Button>(R.id.btn_urgent).setOnClickListener {
            onUrgentClick(0)
        }
    }

    /**
     * An urgent booking takes the full day's slot at position as it is and goes on as btn_next
     * does.
     */
    private fun onUrgentClick(position: Int) {
        // getOrNull skips marking when the grid has no item at that position; btn_next then still
        // checks getItemSize.
        mAdapter.items.getOrNull(position)?.select = true
        findViewById<Button>(R.id.btn_next).performClick()
    }

    /**
     * Exactly one of btn_urgent and rl_bottom is visible after this call: urgent 0 shows the
     * bottom bar, any other value shows the urgent button.
     */
    fun setUrgentView(urgent: Int) {
        if (urgent==0){
            findViewById<Button>(R.id.btn_urgent).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
        }else{
            findViewById<Button>(R.id.btn_urgent).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
        }

    }

    /**
     * Runs on the main thread because it may call finish; only an event of type 10010 whose object
     * prints as "3" closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: EventBusBean) {
        if (eventBusBean.type == 10010) {
            if (eventBusBean.`object`.toString() == "3") {
                finish()
            }
        }
    }

    /**
     * The only place in this class that starts the schedule request.
     */
    override fun onRequestData() {
        getData()
    }

    /**
     * Writes the time and price text together, so callers clear both by passing two empty strings.
     */
    fun setView(time: String, price: String) {

        findViewById<TextView>(R.id.tv_bottom_time).text = time
        findViewById<TextView>(R.id.tv_price).text = price

    }

    companion object {

        /**
         * Writes exactly the three extras that initView reads, under the same keys.
         */
        fun start(
            context: Context,
            doctorId: String,
            serviceType: String,
            beforeConsult: Boolean
        ) {
            val intent = Intent(context, ReserveTimeActivity::class.java)
            intent.putExtra("doctorId", doctorId)
            intent.putExtra("serviceType", serviceType)
            intent.putExtra("beforeConsult", beforeConsult)
            context.startActivity(intent)
        }
    }
}
