/*
 * Lets the user set up a service time slot for one work date: a duration, a start time, a repeat
 * pattern and a set of services picked from a list, which saveData then sends to the server. The
 * caller opens the screen through start(), and initView reads the date, week label and start time
 * from the intent. initView then wires the duration radio group, the repeat popup and the time
 * picker, and observes viewModel.serviceListData to fill the adapter. duration, startTime and
 * repeatType are mutable fields shared by all listeners; each listener that changes the start or
 * the duration rewrites the end-time label, and saveData reads all three at once.
 */
package com.zendemex.ws.ui.service

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.dialog.time.DateTimePickerView
import com.norvino.sopan.dialog.time.PickerViewDialog
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.Button
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.base.view.ImageButton
import com.zendemex.ws.adapter.OtherSettingAdapter
import com.zendemex.ws.ui.me.MyConsultServiceListActivity

import app.util.TimeUtil
import app.util.init
import app.common.Logger
import app.navigation.NavigationBuilder
import com.zendemex.base.task.CmsAlbumTask
import kotlinx.android.synthetic.main.activity_select_service_time.*
import org.greenrobot.eventbus.EventBus

import java.util.Calendar

class SelectServiceToTimeActivity : IActivity() {

    /**
     * 初始化数据源适配器
     */
    private val serviceSelectAdapterLazy by lazy {
        OtherSettingAdapter(
            this,
            "选择服务"
        )
    }
    private lateinit var viewModel: AddServiceTimeViewModel

    /**
     * Both hold epoch milliseconds taken from the intent; they are 0 if the extra is missing.
     */
    private var workDate = 0L   //日期
    private var startTime = 0L   //时间


    //默认服务时间
    private var duration: Long = 25 * 60 * 1000

    /**
     * 重复类型
     */
    private var repeatType = 2
    /**
     * Created once and reused, so the picker keeps its last selection between openings.
     */
    private var timeDialog: PickerViewDialog? = null

    private var customPopWindow: CustomPopWindow? = null

    /**
     * 显示
     */
    private fun showPopWindow() {
        // The popup and its three click listeners are built only on the first call; later calls
        // only show it again.
        if (customPopWindow == null) {
            customPopWindow = CustomPopWindow.PopupWindowBuilder(this)
                .setView(R.layout.pop_repeat_more)
                .setBgDarkAlpha(0.9f)
                .setFocusable(true)
                .create()
            val view = customPopWindow!!.contentView
            val more_1: TextView = view.findViewById(R.id.more_1)
            val more_2: TextView = view.findViewById(R.id.more_2)
            val more_3: TextView = view.findViewById(R.id.more_3)
            // Each row sets repeatType and the label text, resets the down-arrow drawable and
            // closes the popup.
            more_1.setOnClickListener {
                repeatType = 2
                tv_repeat.text = "连续7天"
                tv_repeat.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(this, R.drawable.ic_arr_down),
                    null
                )
                customPopWindow?.dismiss()
            }
            more_2.setOnClickListener {
                repeatType = REPEAT_WEEKLY
                tv_repeat.text = "每周"
                tv_repeat.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(this, R.drawable.ic_arr_down),
                    null
                )
                customPopWindow?.dismiss()
            }
            more_3.setOnClickListener {
                repeatType = REPEAT_NONE
                tv_repeat.text = "不重复"
                tv_repeat.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(this, R.drawable.ic_arr_down),
                    null
                )
                customPopWindow?.dismiss()
            }
            // The negative x offset lines the popup's right side up with the anchor's right edge,
            // pulled in by 7dp. Example: popup 300px wide, tv_repeat 100px, 7dp = 21px at density
            // 3, so the offset is -(300 - 100 - 21) = -179.
            val popupWidth = customPopWindow?.getWidth()
            if (popupWidth != null) {
                customPopWindow?.showAsDropDown(
                    tv_repeat,
                    -(popupWidth - tv_repeat.width - UIUtils.dp2px(
                        this,
                        7
                    )), 0
                )
            }
        } else {
            val popupWidth = customPopWindow?.getWidth()
            if (popupWidth != null) {
                customPopWindow?.showAsDropDown(tv_repeat, -(popupWidth - tv_repeat.width - UIUtils.dp2px(this, 7)), 0)
            }
        }
    }

    private fun showTimeDialog() {
        // The picker starts at startTime only when the dialog is first built; later openings show
        // whatever was last selected.
        if (timeDialog == null) {
            timeDialog = PickerViewDialog(this).also {
                it.setContentView(R.layout.dialog_time_customer_picker)
                val picker = it.findViewById<DateTimePickerView?>(R.id.timePicker)
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = startTime
                picker?.selectedDate = calendar

                val closeDialog = it.findViewById<ImageButton?>(R.id.btn_close)
                closeDialog?.setOnClickListener {
                    timeDialog?.dismiss()
                }

                val okButton = it.findViewById<Button?>(R.id.btn_ok)
                okButton?.setOnClickListener {
                    // Confirming stores the picked time and redraws both labels. The start label
                    // gains a " --" suffix that initView does not add. The end label is startTime
                    // + duration. The !! calls throw if the layout lacks the picker.
                    startTime = picker!!.selectedDate!!.timeInMillis

                    tv_time_start.text = TimeUtil.formatDateTime(startTime, 8) + " --"
                    tv_time_end.text = TimeUtil.formatDateTime(startTime + duration, 8)
                    timeDialog?.dismiss()
                }
            }
            timeDialog?.show()
        } else {
            timeDialog?.show()
        }
    }

    companion object {
        const val REPEAT_NONE = 0

        const val REPEAT_WEEKLY = 1

        /**
         * Launches for a result with request code 0, passing the three values under the keys that
         * initView reads back.
         */
        fun start(context: Activity, workDate: Long, week: String, startTime: Long) {
            Intent(context, SelectServiceToTimeActivity::class.java).apply {
                this.putExtra("workDate", workDate)
                this.putExtra("week", week)
                this.putExtra("startTime", startTime)
            }.run {
                context.startActivityForResult(this, 0)
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_select_service_time
    }

    override fun initView() {
        viewModel = ViewModelProvider(this).get(AddServiceTimeViewModel::class.java)

        val timeString = intent.getStringExtra("week")
        workDate = intent.getLongExtra("workDate", 0L)
        startTime = intent.getLongExtra("startTime", 0L)
        //初始化recyclerview
        recycler_list.init(mActivity, serviceSelectAdapterLazy)

        top.setTitle(TimeUtil.formatDateTime(workDate, 10) + timeString)

        tv_time_start.text = TimeUtil.formatDateTime(startTime, 8)
        tv_time_end.text = TimeUtil.formatDateTime(startTime + duration, 8)
        // Maps the checked id to a duration in milliseconds, recomputes the end label and reloads
        // services for that duration as a string. An id not listed here leaves duration as it was
        // but still reloads.
        rg_service_type.setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rb_time_10 -> {
                    duration = 100 * 60 * 1000
                }
                R.id.rb_time_25 -> {
                    duration = 25 * 60 * 1000
                }
                R.id.rb_time_50 -> {
                    duration = 50 * 60 * 1000
                }
                R.id.rb_time_75 -> {
                    duration = 75 * 60 * 1000
                }
            }

            tv_time_end.text = TimeUtil.formatDateTime(startTime + duration, 8)
            viewModel.loadServiceList(duration.toString())
        }
        // Checking the button after the listener is set lets this default go through the same path
        // as a user choice.
        rb_time_50.isChecked = true
        tv_repeat.setOnClickListener {
            showPopWindow()
        }

        tv_time_start.setOnClickListener {
            showTimeDialog()
        }
        btn_save.setOnClickListener {
            saveData()

        }

        //没有服务
        tv_not_data.setOnClickListener {
            NavigationBuilder.create().navigate(MyConsultServiceListActivity::class.java.name, false, this)
        }


        // A null or empty list shows tv_not_data in place of the list. Otherwise every item's
        // status is set to 1 before addAll(true, ...) passes the items to the adapter.
        viewModel.serviceListData.observe(this, {
            if (it.list.isNullOrEmpty()) {
                tv_not_data.visibility = View.VISIBLE
                recycler_list.visibility = View.GONE
            } else {
                tv_not_data.visibility = View.GONE
                recycler_list.visibility = View.VISIBLE
                for (datum in it.list) {
                    datum.status = 1
                }
                serviceSelectAdapterLazy.addAll(true, it.list)
            }
        })


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.e("somao--", "temp  requestCode $requestCode  requestResult$resultCode")
        // Only request code 1 together with result code 2 reloads the list, using the current
        // duration.
        if (requestCode == 1 && resultCode == 2) {
            Logger.e("somao--", "temp  requestCode $requestCode  requestResult$resultCode")
            viewModel.loadServiceList(duration.toString())
        }
    }

    /**
     * Loads services for whatever duration is current when the base class asks for data.
     */
    override fun onRequestData() {
        viewModel.loadServiceList(duration.toString())
    }

    /**
     * 保存数据
     */
    private fun saveData() {
        // Every value goes into the request as a string. endTime is derived here, not stored: a
        // start of 09:00 with 50 minutes (3,000,000 ms) sends an end of 09:50.
        val saveData = serviceSelectAdapterLazy.getSelectServiceId()
        val httpTask = CmsAlbumTask<Any>(
            "/zendemex/Consultant/saveServiceTime",
            object : TypeToken<Any>() {}.type
        ).also {
            val userData = CurrentData.user().memberBean
            it.addParams("doctorId", userData.doctorId)
            it.addParams("workDate", workDate.toString())
            it.addParams("startTime", startTime.toString())
            it.addParams("endTime", (startTime + duration).toString())
            it.addParams("duration", duration.toString())
            it.addParams("status", "1")
            it.addParams("repeatType", "$repeatType")
            it.addParams("serviceIds", saveData)
        }
        // The request's handle goes into disposables. On success an EventBusBean(10024) is posted,
        // result 1 is set and the screen closes. On failure the server message is shown and the
        // user stays on the screen.
        disposables.add(HttpTool.start(httpTask, object : Response<Any> {
            override fun onSuccess(data: Any?) {
                Logger.e("somao--", "插入服务成功  ")
                EventBus.getDefault().post(EventBusBean(10024))
                setResult(1)
                finish()
            }

            override fun onFailure(code: Int, message: String?) {
                UIToast.show(this@SelectServiceToTimeActivity, message)
                Logger.e("somao--", "插入服务失败 $message  ")
            }
        }))
    }


}
