/*
 * Lets the user add, edit or delete one entry in one of four profile sections: another platform, a
 * cooperating doctor, an education record or a supervision record. The section comes from the
 * "type" extra and the entry index from the "position" extra that start() passes. initView
 * reshapes one shared form for that type. Two year-month picker dialogs fill mStartTime and
 * mEndTime, routing each scrolled value through mTempTime until OK is pressed. Save checks the
 * type's fields in order, turns them into one Gson JSON string under a section key and hands the
 * map to UserCenterViewModel.saveResume, while delete sends that key empty; the activity closes
 * once resumeSaved emits a non-null value.
 */
package com.zendemex.ws.ui.applyconsult

import app.util.checkBlank
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.view.View
import com.ixrorel.basic.view.UIToast
import com.google.gson.Gson
import com.norvino.sopan.R
import com.zendemex.base.BaseActivity
import com.norvino.sopan.ui.me.vm.UserCenterViewModel
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zendemex.base.view.Button
import com.zendemex.base.view.ImageButton
import com.zendemex.ws.bean.BottomBean
import com.zendemex.ws.bean.EducationsParser
import com.zendemex.ws.bean.OtherTogetherPlatformInfosParser
import com.zendemex.ws.bean.SupervisoryExperienceParser
import com.zendemex.ws.bean.TogetherPsychiatristsParser
import com.zyyoona7.picker.OptionsPickerView
import com.norvino.sopan.dialog.BottomSelectDialog
import com.norvino.sopan.dialog.time.PickerViewDialog
import app.util.TimeUtil
import app.common.TimeFormatter
import kotlinx.android.synthetic.main.activity_add_platform_dr_supervise_edu.*
import java.util.Calendar

class AddPlatformDrSuperviseEduActivity: BaseActivity() {

    /**
     * Each picker is built on its first tap and then reused, so its year and month lists reflect
     * the date when that dialog was first opened.
     */
    private var mPickerViewStartDialog:PickerViewDialog?=null
    private var mPickerViewEndDialog:PickerViewDialog?=null
    private var mBottomDialog:BottomSelectDialog?=null
    /**
     * Chosen months in epoch millis, where 0 means nothing has been picked yet, which save rejects
     * for every type with a time range. mEndTime may also hold TimeUtil.MAX_MILLIS for "至今".
     */
    private var mStartTime=0L
    private var mEndTime=0L
    /**
     * Scratch value written while a picker wheel scrolls and copied into mStartTime or mEndTime
     * only on OK. Both pickers share it, so every dismiss resets it to 0; otherwise a value
     * scrolled in one dialog could be committed by the other dialog's OK.
     */
    private var mTempTime=0L
    /**
     * Holds one of the four TYPE_ constants; the same string becomes the toolbar title and picks
     * the JSON key used on save and delete.
     */
    private var mType="添加其他平台"
    /**
     * On save, mStatus goes into the education entry and mTitleStatus into the platform and
     * supervision entries, exactly as held here.
     */
    private var mStatus=""
    private var mTitleStatus=""
    /**
     * -1 means a new entry; any other value is the index of an existing entry, which shows the
     * delete button and adds index and changeType to the save request.
     */
    private var mPosition=-1


    /**
     * The constant values are the on-screen titles themselves, so one string drives both the
     * toolbar text and the choice of form.
     */
    companion object{
        const val TYPE_OTHER_PLATFORM="添加其他平台"
        const val TYPE_COOPERATION="添加合作大夫"
        const val TYPE_EDUCATION="添加教育经历"
        const val TYPE_SUPERVISE="添加督导经历"
        /**
         * Pass position -1 to add a new entry, or the list index to edit or delete an existing
         * one.
         */
        fun start(activity: Activity,type:String,position:Int){
            activity.startActivity(Intent(activity,AddPlatformDrSuperviseEduActivity::class.java).apply {
                putExtra("type",type)
                putExtra("position",position)
            })
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_add_platform_dr_supervise_edu
    }

    /**
     * Created lazily on first access and scoped to this activity through ViewModelProvider.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(UserCenterViewModel::class.java) }

    override fun initViewModelAction() {
        super.initViewModelAction()
        // The form closes once the server has stored the entry.
        viewModel.resumeSaved.observe(this, Observer { if (it != null) finish() })
    }

    /**
     * Nothing here or in initView fills the fields from an existing entry, so an edit starts from
     * an empty form.
     */
    override fun onRequestData() {}

    override fun initView() {
        // A missing "type" extra keeps the default, the other-platform form.
        if (intent.getStringExtra("type")!=null){
            mType = intent.getStringExtra("type")!!
        }
        mPosition =intent.getIntExtra("position",-1)
        if (mPosition != -1) {
            btn_delete.visibility = View.VISIBLE
        }
        toolbar.setTitle(mType)
        // A string that matches none of the four constants hits no branch, and the rows keep their
        // inflated layout.
        when(mType) {
            TYPE_OTHER_PLATFORM -> {
                tv_title_name1.text = "平台名称"
                et_name1.hint = "请输入平台名称"
                rl_name2.visibility = View.GONE
                rl_name3.visibility = View.GONE
                rl_name4.visibility = View.GONE
                ll_duration.visibility = View.VISIBLE
                view_duration_line.visibility = View.VISIBLE
                tv_title_time.text = "合作时间段"
                tv_start_time.text = "合作开始时间"
                rl_select_status.visibility=View.VISIBLE
                tv_title_select.text="是否继续合作"
            }
            TYPE_COOPERATION -> {
                tv_title_name1.text = "姓名"
                et_name1.hint = "请输入姓名"
                rl_name2.visibility = View.VISIBLE
                tv_title_name2.text = "电话"
                et_name2.hint = "请输入电话号码"
                et_name2.inputType=InputType.TYPE_CLASS_PHONE
                // Caps the phone field at 11 characters; the save check only tests that it is not
                // blank.
                et_name2.filters= arrayOf(InputFilter.LengthFilter(11))
                rl_name3.visibility = View.VISIBLE
                tv_title_name3.text = "所在医院"
                et_name3.hint = "请输入医院名称"
                rl_name4.visibility = View.GONE
                ll_duration.visibility = View.GONE
                view_duration_line.visibility = View.GONE
                rl_select_status.visibility=View.GONE
            }
            TYPE_EDUCATION -> {
                tv_title_name1.text = "学校"
                et_name1.hint = "请输入学校名称"
                rl_name2.visibility = View.VISIBLE
                tv_title_name2.text = "专业"
                et_name2.hint = "请输入专业名称"
                rl_name3.visibility = View.GONE
                rl_name4.visibility = View.GONE
                ll_duration.visibility = View.VISIBLE
                view_duration_line.visibility = View.VISIBLE
                tv_start_time.text = "开始时间"
                rl_select_status.visibility=View.VISIBLE
                tv_title_select.text="学历"
            }
            // Only visibility and input types change here; the labels and hints of this form stay
            // as the layout defines them.
            TYPE_SUPERVISE -> {
                rl_name2.visibility = View.VISIBLE
                rl_name3.visibility = View.VISIBLE
                et_name3.inputType=InputType.TYPE_CLASS_PHONE
                rl_name4.visibility = View.VISIBLE
                et_name4.inputType=InputType.TYPE_CLASS_PHONE
                rl_name5.visibility=View.VISIBLE
                et_name5.inputType=InputType.TYPE_CLASS_PHONE
                et_name5.filters= arrayOf(InputFilter.LengthFilter(11))
                ll_duration.visibility = View.VISIBLE
                view_duration_line.visibility = View.VISIBLE
                rl_select_status.visibility=View.VISIBLE
            }
        }

        // The dialog and its wheel data are built on the first tap; later taps only show the
        // existing dialog again.
        tv_start_time.setOnClickListener {
            if (mPickerViewStartDialog == null) {
                //底部弹出dialog
                mPickerViewStartDialog = PickerViewDialog(this)
                mPickerViewStartDialog!!.setContentView(R.layout.dialog_time_customer_picker_year_month)
                val optionsPickerView = mPickerViewStartDialog?.findViewById<OptionsPickerView<String>>(R.id.optionsPickerView)
                val btnOk = mPickerViewStartDialog?.findViewById<Button>(R.id.btn_ok)
                val btnBack = mPickerViewStartDialog?.findViewById<ImageButton>(R.id.btn_back)
                //显示内容
                val nowTime = Calendar.getInstance()
                val year = nowTime[Calendar.YEAR]
                val linkageList = java.util.ArrayList<String>()
                val secondList = java.util.ArrayList<List<String>>()
                val months = java.util.ArrayList<String>()
                val days = java.util.ArrayList<String>()
                // Calendar.MONTH counts from 0, so this loop gives 1 through the current month
                // number, e.g. "1".."5" in May; `days` therefore holds month numbers.
                for (day in 1..nowTime[Calendar.MONTH] + 1) {
                    days.add(day.toString())
                }
                for (month in 1..12) {
                    months.add(month.toString())
                }
                // One row for each year from 1950 to the current year, each paired with the same
                // 12-month list instance.
                for (second in 1950..year) {
                    linkageList.add(second.toString())
                    secondList.add(months)
                }
                // Reversing puts the current year at index 0. secondList needs no reversing
                // because every entry in it is the same list until the next line.
                linkageList.reverse()
                // The current year gets the shortened month list, so no future month of this year
                // can be picked.
                secondList[0] = days
                optionsPickerView?.setLinkageData(linkageList, secondList)
                //显示5个
                optionsPickerView?.setVisibleItems(5)
                //每次从头开始计算
                optionsPickerView?.isResetSelectedPosition = true
                optionsPickerView?.setDrawSelectedRect(false)
                optionsPickerView?.setNormalItemTextColor(Color.parseColor("#90000000"))
                optionsPickerView?.setSelectedItemTextColor(Color.parseColor("#B582FF"))
                optionsPickerView?.setLineSpacing(10f)
                optionsPickerView?.setTextSize(22f, true)
                optionsPickerView?.setSoundEffect(false)
                optionsPickerView?.setOnOptionsSelectedListener { _: Int, options1: String?, _: Int, options2: String?, _: Int, _: String? ->
                    /**
                     * 返回的分别是三个级别的选中位置和数据
                     */
                    //当前返回的是年月
                    val month = if (options2?.toInt()!! < 10) {
                        "0$options2"
                    }else{
                        "$options2"
                    }
                    // Worked example: year "2019" with month "3" becomes "2019-03" before it is
                    // parsed to millis.
                    mTempTime = TimeUtil.parseDateMillis("$options1-$month", 6)
                }
                btnOk?.setOnClickListener {
                    // No scroll happened since the dialog opened. Fall back to the month picked
                    // last time, or else the first row: January of the current year.
                    if (mTempTime == 0L) {
                        //默认第一项
                        mTempTime = if (mStartTime != 0L) mStartTime else TimeUtil.parseDateMillis("${linkageList[0]}-01",6)
                    }
                    // Committing only here means that scrolling and then closing the dialog any
                    // other way leaves mStartTime unchanged.
                    mStartTime = mTempTime
                    tv_start_time.text = TimeUtil.formatDateTime(mStartTime, 11).toString()
                    mPickerViewStartDialog?.dismiss()
                }
                btnBack?.setOnClickListener {
                    mPickerViewStartDialog?.dismiss()
                }
                mPickerViewStartDialog?.show()
            } else {
                mPickerViewStartDialog?.show()
            }
            // Set again on every tap, replacing the earlier listener with the same reset, so
            // mTempTime is cleared whichever way the dialog closes.
            mPickerViewStartDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener{
                override fun onDismiss(dialog: DialogInterface?) {
                    mTempTime = 0L
                }
            })
        }

        // Built the same way as the start picker, plus a first row "至今" for a range with no end.
        tv_end_time.setOnClickListener {
            if (mPickerViewEndDialog == null) {
                //底部弹出dialog
                mPickerViewEndDialog = PickerViewDialog(this)
                mPickerViewEndDialog!!.setContentView(R.layout.dialog_time_customer_picker_year_month)
                val optionsPickerView = mPickerViewEndDialog?.findViewById<OptionsPickerView<String>>(R.id.optionsPickerView)
                val btnOk = mPickerViewEndDialog?.findViewById<Button>(R.id.btn_ok)
                val btnBack = mPickerViewEndDialog?.findViewById<ImageButton>(R.id.btn_back)
                //显示内容
                val nowTime = Calendar.getInstance()
                val year = nowTime[Calendar.YEAR]
                val linkageList = java.util.ArrayList<String>()
                val secondList = java.util.ArrayList<List<String>>()
                val months = java.util.ArrayList<String>()
                val days = java.util.ArrayList<String>()
                for (day in 1..nowTime[Calendar.MONTH] + 1) {
                    days.add(day.toString())
                }
                for (month in 1..12) {
                    months.add(month.toString())
                }
                for (second in 1950..year) {
                    linkageList.add(second.toString())
                    secondList.add(months)
                }
                linkageList.reverse()
                // "至今" is inserted after the reverse so that it stays above the current year.
                linkageList.add(0, "至今")
                // Its month wheel gets a single empty string, so that row shows one blank month.
                secondList.add(0, listOf(""))
                // The insert moved the current year to index 1, so its month limit is applied
                // there instead of at 0.
                secondList[1] = days
                optionsPickerView?.setLinkageData(linkageList, secondList)
                //显示5个
                optionsPickerView?.setVisibleItems(5)
                //每次从头开始计算
                optionsPickerView?.isResetSelectedPosition = true
                optionsPickerView?.setDrawSelectedRect(false)
                optionsPickerView?.setNormalItemTextColor(Color.parseColor("#90000000"))
                optionsPickerView?.setSelectedItemTextColor(Color.parseColor("#B582FF"))
                optionsPickerView?.setLineSpacing(10f)
                optionsPickerView?.setTextSize(22f, true)
                optionsPickerView?.setSoundEffect(false)
                optionsPickerView?.setOnOptionsSelectedListener { _: Int, options1: String?, _: Int, options2: String?, _: Int, _: String? ->
                    /**
                     * 返回的分别是三个级别的选中位置和数据
                     */
                    mTempTime = if (options1 == "至今") {
                        // Sentinel value for "至今", which other code compares against.
                        TimeUtil.MAX_MILLIS
                    } else {
                        // Reached only for real years: the "至今" row's only month is "", which
                        // toInt() cannot parse, so the year check above must run first.
                        val month = if (options2?.toInt()!! < 10) {
                            "0$options2"
                        }else{
                            options2
                        }
                        TimeUtil.parseDateMillis("$options1-$month", 6)
                    }
                }
                btnOk?.setOnClickListener {
                    // No scroll happened since the dialog opened. The month picked last time is
                    // kept; otherwise the first row, "至今", becomes the default.
                    if (mTempTime == 0L) {
                        //默认第一项
                        mTempTime = if (mEndTime != 0L) mEndTime else TimeUtil.MAX_MILLIS
                    }
                    mEndTime = mTempTime
                    // The sentinel is shown as "至今" instead of being formatted as a date.
                    if (mEndTime == TimeUtil.MAX_MILLIS){
                        tv_end_time.text="至今"
                    }else {
                        tv_end_time.text = TimeUtil.formatDateTime(mEndTime, 11).toString()
                    }
                    mPickerViewEndDialog?.dismiss()
                }
                btnBack?.setOnClickListener {
                    mPickerViewEndDialog?.dismiss()
                }
                mPickerViewEndDialog?.show()
            } else {
                mPickerViewEndDialog?.show()
            }
            mPickerViewEndDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener{
                override fun onDismiss(dialog: DialogInterface?) {
                    mTempTime = 0L
                }
            })
        }

        rl_select_status.setOnClickListener {
            //底部弹出dialog
            var datas:List<BottomBean> = listOf()
            when(mType) {
                TYPE_OTHER_PLATFORM -> {
                    datas = listOf(
                            BottomBean("合作中",1),
                            BottomBean("已停止",0))
                }
                TYPE_EDUCATION -> {
                    datas = ArrayList()
                }
                else -> {
                    datas = listOf(
                        BottomBean("进行中",0),
                        BottomBean("已完成",1))
                }
            }
            if (mBottomDialog != null) {
                mBottomDialog?.show()
            }
        }

        // A tap is ignored unless TimeFormatter.isClickValid() returns true; the delete button
        // uses the same gate.
        btn_save.setOnClickListener {
            if (!TimeFormatter.isClickValid()) {
                return@setOnClickListener
            }

            var name1: String? = ""
            var name2: String? = ""
            var name3: String? = ""
            var name4: String? = ""
            var name5: String? = ""
            // A null from checkBlank stops the save. Each type checks its fields top to bottom and
            // returns at the first failure, so nothing is sent until every check passes.
            when(mType){
                TYPE_OTHER_PLATFORM -> {
                    name1 = et_name1.checkBlank(this@AddPlatformDrSuperviseEduActivity, "请输入平台名称")
                    if (name1 != null) {
                        // Both ends must be picked. The start must not be later than the end,
                        // except that an end of "至今" skips that comparison: start 2020-05 with end
                        // 2019-01 is rejected, while the same start with end "至今" passes.
                        if (mStartTime == 0L || mEndTime == 0L){
                            UIToast.show(this,"请选择时间段")
                            return@setOnClickListener
                        }

                        if (mEndTime != TimeUtil.MAX_MILLIS && mStartTime>mEndTime) {
                            UIToast.show(this,"开始时间不能大于结束时间")
                            return@setOnClickListener
                        }
                        // While the status label still reads "选择", the status counts as unset.
                        if (tv_select_status.text.toString()=="选择"){
                            UIToast.show(this,"请选择状态")
                            return@setOnClickListener
                        }
                    }else{
                        return@setOnClickListener
                    }
                }
                TYPE_COOPERATION -> {
                    // A cooperating doctor has no time range or status, only three text fields
                    // that must not be blank.
                    name1 = et_name1.checkBlank(this@AddPlatformDrSuperviseEduActivity, "请输入医生姓名")
                    if (name1 != null) {
                        name2= et_name2.checkBlank(this@AddPlatformDrSuperviseEduActivity, "请输入电话号码")
                        if (name2 != null) {
                            name3= et_name3.checkBlank(this@AddPlatformDrSuperviseEduActivity, "请输入医院名称")
                            if (name3 != null){

                            }else{
                                return@setOnClickListener
                            }
                        }else{
                            return@setOnClickListener
                        }
                    }else{
                        return@setOnClickListener
                    }
                }
                // Same time and status rules as the other-platform form, after school and major
                // have passed.
                TYPE_EDUCATION -> {
                    name1 = et_name1.checkBlank(this@AddPlatformDrSuperviseEduActivity, "请输入学校名称")
                    if (name1 != null) {
                        name2 = et_name2.checkBlank(this@AddPlatformDrSuperviseEduActivity, "请输入专业名称")
                        if (name2 != null) {
                            if (mStartTime == 0L || mEndTime == 0L){
                                UIToast.show(this,"请选择时间段")
                                return@setOnClickListener
                            }
                            if (mEndTime != TimeUtil.MAX_MILLIS && mStartTime>mEndTime) {
                                UIToast.show(this,"开始时间不能大于结束时间")
                                return@setOnClickListener
                            }
                            if (tv_select_status.text.toString()=="选择"){
                                UIToast.show(this,"请选择学历")
                                return@setOnClickListener
                            }
                        }else{
                            return@setOnClickListener
                        }
                    }else{
                        return@setOnClickListener
                    }
                }
                // Five text fields are checked in order, then the same time and status rules as
                // the other-platform form.
                TYPE_SUPERVISE -> {
                    name1 = et_name1.checkBlank(this@AddPlatformDrSuperviseEduActivity, "请输入取向名称")
                    if (name1 != null) {
                        name2= et_name2.checkBlank(this@AddPlatformDrSuperviseEduActivity, "请输入督导师姓名")
                        if (name2 != null) {
                            name3= et_name3.checkBlank(this@AddPlatformDrSuperviseEduActivity, "请输入总学时时间")
                            if (name3 != null){
                                name4= et_name4.checkBlank(this@AddPlatformDrSuperviseEduActivity, "请输入已完成的时间")
                                if (name4 != null){
                                    name5= et_name5.checkBlank(this@AddPlatformDrSuperviseEduActivity, "请输入督导师电话")
                                    if (name5 != null){
                                        if (mStartTime == 0L || mEndTime == 0L){
                                            UIToast.show(this,"请选择时间段")
                                            return@setOnClickListener
                                        }
                                        if (mEndTime != TimeUtil.MAX_MILLIS && mStartTime>mEndTime) {
                                            UIToast.show(this,"开始时间不能大于结束时间")
                                            return@setOnClickListener
                                        }
                                        if (tv_select_status.text.toString()=="选择"){
                                            UIToast.show(this,"请选择状态")
                                            return@setOnClickListener
                                        }
                                    }else{
                                        return@setOnClickListener
                                    }
                                }else{
                                    return@setOnClickListener
                                }
                            }else{
                                return@setOnClickListener
                            }
                        }else{
                            return@setOnClickListener
                        }
                    }else{
                        return@setOnClickListener
                    }
                }
            }

            // A new entry sends no index or changeType. An edit adds the list index with
            // changeType "1", and delete sends changeType "0".
            val map = mutableMapOf<String, String>()
            if (mPosition!=-1) {
                map["index"] = mPosition.toString()
                map["changeType"] ="1"
            }
            // By this point every field the type uses is non-null, because each null path returned
            // above. Each type's data becomes one JSON string under its own key, e.g. an education
            // entry goes under "educations".
            when (mType) {
                TYPE_OTHER_PLATFORM -> {
                    // Times are stored as raw millis, so an end of "至今" is sent as
                    // TimeUtil.MAX_MILLIS.
                    val json= OtherTogetherPlatformInfosParser(
                        name1,mStartTime, mEndTime, mTitleStatus
                    )
                    val jsonStr=Gson().toJson(json)
                    map["otherTogetherPlatformInfos"]=jsonStr
                }
                TYPE_COOPERATION -> {
                    val json= TogetherPsychiatristsParser(
                        name1,name2,name3
                    )
                    val jsonStr=Gson().toJson(json)
                    map["togetherPsychiatrists"]=jsonStr
                }
                TYPE_EDUCATION -> {
                    val json= EducationsParser(
                        name1,name2,mStatus, mStartTime, mEndTime
                    )
                    val jsonStr=Gson().toJson(json)
                    map["educations"]=jsonStr
                }
                TYPE_SUPERVISE -> {
                    val json= SupervisoryExperienceParser(
                        name1, name2, mTitleStatus, mStartTime,
                        mEndTime,name3,name4,name5
                    )
                    val jsonStr=Gson().toJson(json)
                    map["supervisoryExperience"]=jsonStr
                }
            }
            // The result comes back through resumeSaved, whose observer closes the activity.
            viewModel.saveResume(map)
        }

        // The delete button is made visible only when a position was passed in.
        btn_delete.setOnClickListener{
            if (!TimeFormatter.isClickValid()) {
                return@setOnClickListener
            }
            val map = mutableMapOf<String, String>()
            map["index"] = mPosition.toString()
            map["changeType"] = "0"
            // The section key is sent with an empty value, using the same key the save path uses
            // for this type.
            when (mType) {
                TYPE_OTHER_PLATFORM -> {
                    map["otherTogetherPlatformInfos"] = ""
                }
                TYPE_COOPERATION -> {
                    map["togetherPsychiatrists"] = ""
                }
                TYPE_EDUCATION -> {
                    map["educations"] = ""
                }
                TYPE_SUPERVISE -> {
                    map["supervisoryExperience"] = ""
                }
            }
            // Uses the same call as an edit; only changeType "0" and the empty section value
            // differ from an edit request.
            viewModel.saveResume(map)
        }
    }

}
