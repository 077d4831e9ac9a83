/*
 * Lets the user edit profile fields (email, the month their work started and a self-introduction)
 * and sends them through UserCenterViewModel.saveResume. The save button checks the three fields
 * in order and submits them together, while confirming a month in the year/month picker dialog
 * saves the start time on its own at once. The picker holds its wheel choice in tempTime until the
 * OK button copies it into startTime, and both fields use 0 to mean nothing chosen. The activity
 * finishes when the view model's resumeSaved emits a non-null value. A text watcher shows the
 * self-introduction length against a 1000 limit.
 */
package com.zendemex.ws.ui.applyconsult

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.common.validate.checkEmail
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.dialog.time.PickerViewDialog
import com.norvino.sopan.ui.login.BindPhoneActivity
import com.norvino.sopan.ui.me.vm.UserCenterViewModel
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.navigation.NavigationBuilder
import app.util.TimeUtil
import app.util.checkBlank
import com.zendemex.base.view.Button
import com.zendemex.base.view.ImageButton
import com.zendemex.ws.bean.ProvinceCityDistrictParse
import com.zyyoona7.picker.OptionsPickerView
import com.zyyoona7.picker.listener.OnOptionsSelectedListener
import java.util.Calendar
import java.util.LinkedHashMap
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyModifyUserInfoActivity : IActivity() {
    /**
     * Built on the first call to showStartDialog and reused afterwards, so the year and month
     * lists are computed only once per activity.
     */
    private var pickerDialog = null as PickerViewDialog?
    override fun initLayout(): Int = R.layout.activity_my_modify_userinfo
    override fun onRequestData() {

    }

    companion object {
        /**
         * Plain launch helper; the screen takes no extras.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MyModifyUserInfoActivity::class.java))
        }
    }

    override fun initView() {
        findViewById<AppCompatTextView>(R.id.tv_change_phone).setOnClickListener(ChangePhoneClickListener)
        findViewById<RelativeLayout>(R.id.rl_province).setOnClickListener(ProvinceClickListener)
        findViewById<RelativeLayout>(R.id.rl_work_start_time).setOnClickListener {
            showStartDialog()
        }


        findViewById<AppCompatEditText>(R.id.ed_desc_myself).apply {
            // The counter view tv_txt_number is passed in with a limit of 1000; the watcher only
            // colours and updates the counter and does not itself stop further typing.
            addTextChangedListener(MyTextWatcher(this@MyModifyUserInfoActivity.findViewById(R.id.tv_txt_number), 1000))
        }

        findViewById<Button>(R.id.btn_save).setOnClickListener {
            // When checkBlank returns null for the email, the outer if is skipped and nothing is
            // saved.
            val emailStr = findViewById<AppCompatEditText>(R.id.ed_email).checkBlank(this, "请输入邮箱地址")
            if (emailStr != null) {
                if (!emailStr.checkEmail()) {
                    UIToast.show(this, "请输入正确的邮箱地址")
                    return@setOnClickListener
                } else {
                    // A startTime of 0 means no month has been confirmed in the picker yet, so the
                    // form is not submitted.
                    if (startTime == 0L) {
                        UIToast.show(this, "请添加从业开始时间")
                        return@setOnClickListener
                    }
                    val introduction = findViewById<AppCompatEditText>(R.id.ed_desc_myself).checkBlank(this, "请输入自我介绍")
                        ?: return@setOnClickListener
                    // The workingYears entry carries the millisecond value from
                    // TimeUtil.parseDateMillis for the chosen month, turned into a string, not a
                    // count of years.
                    viewModel.saveResume(mapOf("email" to emailStr, "workingYears" to startTime.toString(), "introduction" to introduction))
                }
            }
        }
    }

    private object ChangePhoneClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Uses the clicked view's context because this listener is an object with no reference
            // to the activity; the type parameter 1 is passed on to BindPhoneActivity unchanged.
            NavigationBuilder.create().withParam("type", 1).navigate(BindPhoneActivity::class.java.name, false, v?.context)

        }
    }

    private object ProvinceClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

    /**
     * startTime is the confirmed month; tempTime is the wheel choice not yet confirmed, cleared
     * whenever the dialog is dismissed.
     */
    private var startTime = 0L
    private var tempTime = 0L

    private fun showStartDialog() {
        if (pickerDialog == null) {
            pickerDialog = PickerViewDialog(this)
            pickerDialog!!.setContentView(R.layout.dialog_time_customer_picker_year_month)
            val optionsPickerView =
                pickerDialog?.findViewById<OptionsPickerView<String>>(R.id.optionsPickerView)
            val btnOk = pickerDialog?.findViewById<Button>(R.id.btn_ok)
            val btnCancel = pickerDialog?.findViewById<ImageButton>(R.id.btn_cancel)
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val yearList = mutableListOf<String>()
            val monthList = mutableListOf<List<String>>()
            // 月
            val monthListTwo = mutableListOf<String>()

            // Every year is given the same monthListTwo object, which is only filled after this
            // loop, so each year offers months 1 to 12 until the last entry is swapped out below.
            for (i in 1950..year) {
                yearList.add(i.toString())
                monthList.add((monthListTwo))
            }
            // 月
            for (i in 1..12) {
                monthListTwo.add(i.toString())
            }
            // 月
            val monthListOne = mutableListOf<String>()
            // Calendar.MONTH counts from 0, so month + 1 is the current month; in May (MONTH is 4)
            // the current year offers months 1 to 5 and no later ones.
            for (i in 1..month + 1) {
                monthListOne.add(i.toString())
            }
            // All years are four-digit strings already added in ascending order, so this text sort
            // leaves the order unchanged.
            yearList.sort()
            // The last year in the list is the current year, and it gets the shortened month list
            // so future months cannot be picked.
            monthList[monthList.lastIndex] = monthListOne
            optionsPickerView?.setLinkageData(yearList, monthList)
            optionsPickerView?.setVisibleItems(5)
            optionsPickerView?.setResetSelectedPosition(true)
            optionsPickerView?.setDrawSelectedRect(false)
            optionsPickerView?.setNormalItemTextColor(Color.parseColor("#90000000"))
            optionsPickerView?.setSelectedItemTextColor(Color.parseColor("#B582FF"))
            optionsPickerView?.setLineSpacing(10f)
            optionsPickerView?.setTextSize(22f, true)
            optionsPickerView?.setSoundEffect(false)
            optionsPickerView?.setOnOptionsSelectedListener(object :
                OnOptionsSelectedListener<String?> {
                override fun onOptionsSelected(
                    option1: Int, option1Item: String?, option2: Int,
                    option2Item: String?, option3: Int, option3Item: String?
                ) {
                    var twoItem = option2Item
                    // Month items are unpadded, so "3" becomes "03" and the parsed text reads like
                    // "1999-03", while "11" stays as it is.
                    twoItem = if (twoItem!!.toInt() < 10) "0$twoItem" else twoItem
                    tempTime = TimeUtil.parseDateMillis("$option1Item-$twoItem", 6)
                }
            })
            btnOk?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // If the wheels were never moved since the dialog last closed, tempTime is
                    // still 0 and the month confirmed last time is kept, or else the first year,
                    // January, is taken ("1950-01").
                    if (tempTime == 0L) {
                        tempTime = if (startTime != 0L) startTime else TimeUtil.parseDateMillis(yearList[0] + "-01", 6)
                    }
                    // The confirmed value is shown straight away in the grey colour that marks a
                    // filled field.
                    startTime = tempTime
                    findViewById<AppCompatTextView>(R.id.tv_work_start_time).apply {
                        text = TimeUtil.formatDateTime(startTime, 11).toString()
                        setTextColor(ContextCompat.getColor(this@MyModifyUserInfoActivity,R.color.color_666666))
                    }
                    pickerDialog?.dismiss()

                    // Confirming in the picker saves only the workingYears key on its own, without
                    // the save button or the email and introduction checks.
                    val map: MutableMap<String, String> = LinkedHashMap()
                    map["workingYears"] = startTime.toString()
                    viewModel.saveResume(map, true)
                }

            })
            btnCancel?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    pickerDialog?.dismiss()
                }
            })
            pickerDialog?.show()
        } else {
            // Later calls only show the dialog built the first time.
            pickerDialog?.show()
        }
        // Set on every call; because OK and cancel both dismiss the dialog, any close clears
        // tempTime, so an unconfirmed wheel move is never applied the next time the dialog opens.
        pickerDialog?.setOnDismissListener { tempTime = 0 }
    }


    /**
     * Created on first use with this activity as the ViewModelProvider owner, so the save calls
     * and the resumeSaved observer share the same instance.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(UserCenterViewModel::class.java) }

    override fun initViewModelAction() {
        super.initViewModelAction()
        // The form closes once the server has stored it.
        viewModel.resumeSaved.observe(this, Observer { if (it != null) finish() })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        when(eventBusBean.type){
            103->{

            }

        }
    }

    private var selectList: MutableList<ProvinceCityDistrictParse> = arrayListOf()
    private var provinceId: Int? = null
    private var cityId: Int? = null
    private var districtId: Int? = null
    private fun resetProvinceView() {
        val list = arrayListOf<ProvinceCityDistrictParse>()
        if (provinceId != null && provinceId != 0) {
            setProvinceView(list, false)
        } else {
            setProvinceView(list, false)
        }
    }

    // Shows the selected province, city and district; a new selection collects their ids
    private fun setProvinceView(
        list: MutableList<ProvinceCityDistrictParse>,
        isNewSelect: Boolean
    ) {
        selectList.clear()
        selectList = list
        if (!list.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_province).setTextColor(ContextCompat.getColor(this@MyModifyUserInfoActivity,R.color.color_666666))
            // One item sets the province only, two add the city, and three or more add the
            // district, reading each id from its own field on the matching item.
            when (list.size) {
                1 -> {
                    findViewById<AppCompatTextView>(R.id.tv_province).text =
                        list[0].name.toString()
                    provinceId = list[0].provinceId
                }
                2 -> {
                    provinceId = list[0].provinceId
                    cityId = list[1].cityId
                    findViewById<AppCompatTextView>(R.id.tv_province).text =
                        list[0].name + list[1].name
                }
                else -> {
                    provinceId = list[0].provinceId
                    cityId = list[1].cityId
                    districtId = list[2].districtId
                    // With a 4-character province name and a 6-character district name the total
                    // is 10, so the city is replaced by "..." to keep the label short; at a total
                    // of 9 all three names are joined.
                    if (list[0].name.length + list[2].name.length >= 10) {
                        findViewById<AppCompatTextView>(R.id.tv_province).text =
                            list[0].name + "..." + list[2].name
                    } else {
                        findViewById<AppCompatTextView>(R.id.tv_province).text =
                            list[0].name + list[1].name + list[2].name
                    }
                }
            }
            // Only ids that are not null go into the map, and LinkedHashMap keeps the order
            // province, city, district.
            if (isNewSelect) {
                val map: MutableMap<String, String> = LinkedHashMap()
                provinceId?.let { map["provinceId"] = it.toString() }
                cityId?.let { map["cityId"] = it.toString() }
                districtId?.let { map["districtId"] = it.toString() }
                viewModel.saveResume(map, true)
            }
        } else {
            // With an empty list the label returns to the light grey placeholder text.
            findViewById<AppCompatTextView>(R.id.tv_province).setTextColor(ContextCompat.getColor(this@MyModifyUserInfoActivity,R.color.color_C9C9C9))
            findViewById<AppCompatTextView>(R.id.tv_province).text = "请选择省、市、区"
        }
    }

    /**
     * Shows the typed length against the limit and turns red once it is reached
     */
    inner class MyTextWatcher(private val tvNum: AppCompatTextView, private val maxLength: Int) :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Counts the characters of the whole text, so at 1000 or more the counter turns red,
            // and below that it stays grey.
            if (s.toString().length >= maxLength) {
                tvNum.setTextColor(ContextCompat.getColor(this@MyModifyUserInfoActivity,R.color.color_ff4444))
            } else {
                tvNum.setTextColor(ContextCompat.getColor(this@MyModifyUserInfoActivity,R.color.color_999999))
            }
            // The counter text is the current length, a slash and the limit, followed by a suffix
            // character, for example "12/1000".
            tvNum.text = s.toString().length.toString() + "/" + maxLength.toString() + "字"
        }

    }
}
