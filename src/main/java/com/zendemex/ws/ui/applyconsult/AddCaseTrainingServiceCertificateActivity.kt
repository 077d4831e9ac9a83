/*
 * Shows one form for adding, editing or deleting a résumé entry of four kinds: training
 * experience, service duration, case or qualification certificate. The kind comes from the type
 * extra, and initView relabels and shows rows for it and wires every control. Images are picked
 * with Matisse, on Android M and later only after camera and storage permissions are granted, then
 * uploaded through HttpTool. Each upload appears as a removable thumbnail in ll_certificate, and
 * the view's tag holds the returned link. Save checks the fields for the kind, turns them into one
 * Gson JSON string under a key for that kind and passes the map to UserCenterViewModel.saveResume,
 * while delete sends that key empty. The screen finishes when resumeSaved emits a non-null value.
 */
package com.zendemex.ws.ui.applyconsult

import app.util.checkBlank
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalUploadTask
import com.ixrorel.basic.http.internal.ResultSubscribe
import com.ixrorel.basic.http.oss.OssBean
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.ui.me.vm.UserCenterViewModel
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zendemex.base.view.Button
import com.zendemex.base.view.ImageButton
import com.zendemex.ws.bean.BottomBean
import com.zendemex.ws.bean.CertificatesParser
import com.zendemex.ws.bean.RecordParser
import com.zendemex.ws.bean.TrainingExperienceParser
import com.zyyoona7.picker.DatePickerView
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import com.norvino.sopan.dialog.time.PickerViewDialog
import app.util.TimeUtil
import app.common.Logger
import app.common.TimeFormatter

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_add_case_training_service_certificate.*

import java.io.File
import java.util.Calendar

class AddCaseTrainingServiceCertificateActivity : IActivity() {
    /**
     * Bounds of the period in millis, where 0 means not chosen; save rejects the entry while
     * either bound is still 0.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    /**
     * Last date confirmed in the case picker, or 0 until OK is first pressed.
     */
    private var caseTime: Long = 0
    /**
     * Date scrolled to in the open case picker, waiting for OK; 0 means nothing was scrolled since
     * the last dismissal.
     */
    private var tempTime: Long = 0
    /**
     * Passed unchanged as the fifth field of TrainingExperienceParser for both training and
     * service duration entries.
     */
    private var serviceTimeTitle: String = "0"
    /**
     * Sent only with service duration entries, as the last field of TrainingExperienceParser.
     */
    private var status: String = ""

    /**
     * Holds one of the four TYPE_ constants; every when in this class branches on it the same four
     * ways.
     */
    private var type = TYPE_TRAINING_EXPERIENCE
    /**
     * Index of the entry being edited, or -1 for a new one; any other value shows the delete
     * button and makes save send index and changeType 1.
     */
    private var position = -1

    companion object {
        const val TYPE_TRAINING_EXPERIENCE = "添加培训经历"
        const val TYPE_SERVICE_DURATION = "添加服务时长"
        const val TYPE_CASE = "添加个案"
        const val TYPE_CERTIFICATE = "添加资质证书"
        private const val REQUEST_CODE_IMAGE_PICK = 8
        private const val REQUEST_CODE_PERMISSIONS = 7

        /**
         * Pass position -1 to add a new entry, or an entry's index to edit or delete it; type
         * should be one of the TYPE_ constants so initView and save find a branch.
         */
        fun start(activity: Activity, type: String, position: Int) {
            activity.startActivity(
                Intent(
                    activity,
                    AddCaseTrainingServiceCertificateActivity::class.java
                ).apply {
                    putExtra("type", type)
                    putExtra("position", position)
                })
        }

    }

    override fun initLayout(): Int = R.layout.activity_add_case_training_service_certificate

    override fun initView() {
        // A missing extra keeps the training experience default.
        type = intent.getStringExtra("type") ?: type
        position = intent.getIntExtra("position", -1)
        if (position != -1) btn_delete.visibility = View.VISIBLE

        // Each branch only sets the rows it needs; rows a branch does not touch keep their layout
        // visibility.
        when (type) {
            TYPE_TRAINING_EXPERIENCE -> {
                tv_title_name1.text = "机构"
                et_name1.hint = "请输入机构名称"
                rl_name2.visibility = View.VISIBLE
                tv_title_name2.text = "课程"
                et_name2.hint = "请输入课程名称"
                ll_duration.visibility = View.VISIBLE
                view_duration_line.visibility = View.VISIBLE
                tv_start_time.text = "培训开始时间"
                rl_select_status.visibility = View.VISIBLE
                tv_title_certificate.text = "添加证书"
            }
            TYPE_SERVICE_DURATION -> {
                rl_type_status.visibility = View.VISIBLE
                tv_title_name1.text = "机构"
                et_name1.hint = "请输入机构名称"
                rl_name2.visibility = View.VISIBLE
                tv_title_name2.text = "累计小时数"
                et_name2.hint = "请输入累计时间"
                // The hours field opens a phone-style keypad, but its value is still read and sent
                // as text.
                et_name2.inputType = InputType.TYPE_CLASS_PHONE
                ll_duration.visibility = View.VISIBLE
                view_duration_line.visibility = View.VISIBLE
                tv_start_time.text = "服务开始时间"
                rl_select_status.visibility = View.VISIBLE
                tv_title_certificate.text = "上传证明"
            }
            TYPE_CASE -> {
                tv_title_name1.text = "名称"
                et_name1.hint = "请输入名称"
                rl_name2.visibility = View.GONE
                ll_case_time.visibility = View.GONE
                rl_select_status.visibility = View.GONE
                tv_title_certificate.text = "上传文件"
            }
            TYPE_CERTIFICATE -> {
                rl_certificate_title_name.visibility = View.VISIBLE
                view_line_certificate.visibility = View.VISIBLE
                tv_title_name1.text = "证书编号"
                et_name1.hint = "请输入证书编号"
                rl_name2.visibility = View.GONE
                rl_select_status.visibility = View.GONE
                tv_title_certificate.text = "上传证书"
            }
        }
        rl_certificate_title_name.setOnClickListener {
            val list = mutableListOf<BottomBean>()
        }
        iv_add_img.setOnClickListener {
            // Without camera and storage access the picker waits for the permission answer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ) {
                // The answer arrives in onRequestPermissionsResult, which opens the picker only if
                // both are granted.
                requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_CODE_PERMISSIONS)
                return@setOnClickListener
            }
            onAddImageClick()
        }

        tv_case_time.setOnClickListener {
            // The dialog is built on the first tap only; later taps show the same instance again,
            // so the wheels keep their last position.
            if (pickerViewCaseDialog == null) {
                pickerViewCaseDialog = PickerViewDialog(this)
                pickerViewCaseDialog!!.setContentView(R.layout.dialog_time_customer_picker_year_month_day)
                val button =
                    pickerViewCaseDialog?.findViewById<Button>(R.id.btn_ok)
                val button1 =
                    pickerViewCaseDialog?.findViewById<ImageButton>(R.id.btn_cancel)

                val datePickerView =
                    pickerViewCaseDialog?.findViewById<DatePickerView>(R.id.datePickerView)
                datePickerView?.setTextSize(24f, true)
                datePickerView?.setShowLabel(false)
                datePickerView?.yearWv?.setTextBoundaryMargin(16f, true)
                datePickerView?.monthWv?.setTextBoundaryMargin(16f, true)
                datePickerView?.dayWv?.setTextBoundaryMargin(16f, true)
                datePickerView?.setDrawSelectedRect(true)
                datePickerView?.setSelectedRectColor(Color.parseColor("#F5F5F5"))
                // Dates after today cannot be picked.
                datePickerView?.setMaxDate(Calendar.getInstance())
                datePickerView?.setOnDateSelectedListener { _, year, month, day, _ ->
                    val tempMonth: String = if (month < 10) "0$month" else "$month"
                    val tempDay: String = if (day < 10) "0$day" else "$day"
                    tempTime = TimeUtil.parseDateMillis("$year-$tempMonth-$tempDay", 3)
                }
                button?.setOnClickListener {
                    // tempTime stays 0 when OK is pressed without scrolling the wheels. In that
                    // case the date confirmed last time is kept, or else the current time is used.
                    if (tempTime == 0L) {
                        tempTime = if (caseTime != 0L) caseTime else Calendar.getInstance().timeInMillis
                    }
                    caseTime = tempTime
                    // The label shows only the confirmed date; a date that was scrolled to and
                    // then cancelled never reaches caseTime.
                    tv_case_time.text = TimeUtil.formatDateTime(caseTime, 12).toString()
                    pickerViewCaseDialog?.dismiss()
                }
                button1?.setOnClickListener { pickerViewCaseDialog?.dismiss() }
                pickerViewCaseDialog?.show()
            } else {
                pickerViewCaseDialog?.show()
            }
            // Every dismissal, including the one after OK, resets tempTime. Confirming without
            // scrolling on a later open therefore keeps the date confirmed last, not a date
            // scrolled and then cancelled.
            pickerViewCaseDialog?.setOnDismissListener { tempTime = 0 }
        }

        rl_type_status.setOnClickListener {
            val list = mutableListOf<BottomBean>()
        }
        rl_select_status.setOnClickListener {
            val list = mutableListOf(
                BottomBean("进行中", 0),
                BottomBean("已完成", 1)
            )
        }
        // Checks the fields for the current kind, collects the image links and builds the request.
        // Each failed check shows a message and returns without saving; a null from checkBlank
        // ends the handler the same way.
        btn_save.setOnClickListener {
            // Taps for which TimeFormatter.isClickValid returns false do nothing.
            if (!TimeFormatter.isClickValid()) return@setOnClickListener

            var name1 = ""
            var name2 = ""

            when (type) {
                TYPE_TRAINING_EXPERIENCE -> {
                    name1 = et_name1.checkBlank(this@AddCaseTrainingServiceCertificateActivity, "请输入机构名称")
                        ?: return@setOnClickListener
                    name2 = et_name2.checkBlank(this@AddCaseTrainingServiceCertificateActivity, "请输入课程名称")
                        ?: return@setOnClickListener

                    if (startTime == 0L || endTime == 0L) {
                        UIToast.show(this, "请选择时间段")
                        return@setOnClickListener
                    }
                    // An end of TimeUtil.MAX_MILLIS skips the order check, so such a period may
                    // start at any time.
                    if (endTime != TimeUtil.MAX_MILLIS && startTime > endTime) {
                        UIToast.show(this, "开始时间不能大于结束时间")
                        return@setOnClickListener
                    }

                    // The label still holding its placeholder 选择 means no status was picked.
                    if (tv_select_status.text.toString() == "选择") {
                        UIToast.show(this, "请选择状态")
                        return@setOnClickListener
                    }

                }
                TYPE_SERVICE_DURATION -> {
                    name1 = et_name1.checkBlank(this@AddCaseTrainingServiceCertificateActivity, "请输入机构名称")
                        ?: return@setOnClickListener

                    // Same placeholder test as for status, applied to the type row shown only for
                    // this kind.
                    if (tv_type_status.text.toString() == "选择") { //选择类型
                        UIToast.show(this, "请选择类型")
                        return@setOnClickListener
                    }

                    name2 = et_name2.checkBlank(this@AddCaseTrainingServiceCertificateActivity, "请输入累计时间")
                        ?: return@setOnClickListener

                    if (startTime == 0L || endTime == 0L) {
                        UIToast.show(this, "请选择时间段")
                        return@setOnClickListener
                    }
                    if (endTime != TimeUtil.MAX_MILLIS && startTime > endTime) {
                        UIToast.show(this, "开始时间不能大于结束时间")
                        return@setOnClickListener
                    }
                    if (tv_select_status.text.toString() == "选择") {
                        UIToast.show(this, "请选择状态")
                        return@setOnClickListener
                    }

                }
                TYPE_CASE -> {
                    name1 = et_name1.checkBlank(this@AddCaseTrainingServiceCertificateActivity, "请输入名称")
                        ?: return@setOnClickListener


                }
                // The certificate label decides where the name comes from: 其他 requires the
                // free-text field, and the prompt text means nothing was picked. name1 ends up
                // holding the certificate number from et_name1, and the name is read again when
                // the JSON is built.
                TYPE_CERTIFICATE -> {
                    val select = tv_certificate_name.text
                    if (select.toString() == "其他") {
                        name1 = ed_certificate_other_name.checkBlank(this@AddCaseTrainingServiceCertificateActivity, "请输入资质名称")
                            ?: return@setOnClickListener
                    } else if (select.toString() == "请输入资质名称") {
                        UIToast.show(this@AddCaseTrainingServiceCertificateActivity, "请输入资质名称")
                        return@setOnClickListener
                    }
                    // A visible free-text field is required whatever the label shows.
                    if (ed_certificate_other_name.visibility == View.VISIBLE) {
                        name1 = ed_certificate_other_name.checkBlank(this@AddCaseTrainingServiceCertificateActivity, "请输入证书名称")
                            ?: return@setOnClickListener
                    }
                    name1 = et_name1.checkBlank(this@AddCaseTrainingServiceCertificateActivity, "请输入证书编号")
                        ?: return@setOnClickListener
                }
            }
            // At least one image is required and only the first two thumbnails are read, in the
            // order they were added. Each tag holds the uploaded link set in addImageView.
            val certificates = ArrayList<String>()
            if (ll_certificate.childCount == 0) {
                UIToast.show(this, "请上传证书")
                return@setOnClickListener
            } else if (ll_certificate.childCount == 1) {
                val imgUrl =
                    ll_certificate.let { (it.getChildAt(0).tag) as String }
                certificates.add(imgUrl)
            } else {
                val imgUrl =
                    ll_certificate.let { (it.getChildAt(0).tag) as String }
                val imgUrl2 =
                    ll_certificate.let { (it.getChildAt(1).tag) as String }
                certificates.add(imgUrl)
                certificates.add(imgUrl2)
            }

            val saveMap = mutableMapOf<String, Any>()
            // Edits carry the index and changeType 1; new entries send neither key.
            if (position != -1) {
                saveMap["index"] = position.toString()
                saveMap["changeType"] = 1.toString()
            }
            when (type) {
                TYPE_TRAINING_EXPERIENCE -> {
                    val jsonParser = Gson()
                    // Training entries fill in the course name and leave the last two fields
                    // empty.
                    val trainingExperience = TrainingExperienceParser(
                        name1,
                        startTime,
                        endTime,
                        name2,
                        serviceTimeTitle,
                        certificates,
                        "",
                        ""
                    )
                    val json = jsonParser.toJson(trainingExperience)
                    saveMap["trainingExperience"] = json

                }
                TYPE_SERVICE_DURATION -> {
                    val jsonParser = Gson()
                    // Service duration entries leave the course empty and put the hour count and
                    // status in the last two fields.
                    val trainingExperience = TrainingExperienceParser(
                        name1,
                        startTime,
                        endTime,
                        "",
                        serviceTimeTitle,
                        certificates,
                        name2, status
                    )
                    val json = jsonParser.toJson(trainingExperience)
                    saveMap["consultantServiceDuration"] = json
                }
                TYPE_CASE -> {
                    val jsonParser = Gson()
                    val record = RecordParser(name1, certificates)
                    val json = jsonParser.toJson(record)

                    saveMap["record"] = json
                }
                TYPE_CERTIFICATE -> {
                    // For 其他 the name is the trimmed free-text field, otherwise it is the label
                    // text itself.
                    val select = tv_certificate_name.text.toString()
                    var cName = ""
                    if (select == "其他") {
                        cName = ed_certificate_other_name.text.toString().trim()
                    } else {
                        cName = select.trim()
                    }
                    val jsonParser = Gson()
                    val certificatesParser = CertificatesParser(cName, name1, certificates)
                    val json = jsonParser.toJson(certificatesParser)
                    saveMap["certificates"] = json
                }
            }
            // Every value becomes a string before saveResume; a successful save closes the screen
            // through the observer in initViewModelAction.
            viewModel.saveResume(saveMap.mapValues { it.value.toString() })
        }
        // Sends changeType 0 with the index and the current kind's key set to an empty string.
        // initView makes the button visible only when position is not -1.
        btn_delete.setOnClickListener {
            if (!TimeFormatter.isClickValid()) return@setOnClickListener
            val saveMap = mutableMapOf<String, Any>()
            saveMap["index"] = position.toString()
            saveMap["changeType"] = 0.toString()
            when (type) {
                TYPE_TRAINING_EXPERIENCE, TYPE_SERVICE_DURATION -> {
                    saveMap[if (type == TYPE_TRAINING_EXPERIENCE) "trainingExperience" else "consultantServiceDuration"] = ""
                }
                TYPE_CASE -> {
                    saveMap["record"] = ""
                }
                TYPE_CERTIFICATE -> {
                    saveMap["certificates"] = ""
                }
            }
            viewModel.saveResume(saveMap.mapValues { it.value.toString() })
        }
    }

    /**
     * Created on first use and scoped to this activity, so save, delete and the observer all share
     * one instance.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(UserCenterViewModel::class.java) }

    override fun initViewModelAction() {
        super.initViewModelAction()
        // The form closes once the server has stored the entry.
        viewModel.resumeSaved.observe(this, Observer { if (it != null) finish() })
    }

    private var pickerViewStartDialog: PickerViewDialog? = null
    private var pickerViewEndDialog: PickerViewDialog? = null
    /**
     * Kept between taps so the case date dialog is built once and then reused.
     */
    private var pickerViewCaseDialog: PickerViewDialog? = null

    override fun onRequestData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picked image is uploaded; its thumbnail shows once the upload answers.
        if (requestCode == REQUEST_CODE_IMAGE_PICK && data != null) {
            // Only the first picked path is used, which is all the picker allows with
            // maxSelectable(1); a null path is dropped in upLoadFile.
            upLoadFile(Matisse.obtainPathResult(data).firstOrNull())
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Both camera and storage must be granted; size 2 matches the two permissions
            // requested.
            if (grantResults.size == 2 && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                onAddImageClick()
            } else {
                UIToast.show(this, "请开启所需权限")
            }
        }
    }

    /**
     * 添加图片点击
     */
    private fun onAddImageClick() {
        // One JPEG or PNG per pick; the result comes back to onActivityResult under
        // REQUEST_CODE_IMAGE_PICK.
        Matisse.from(this)
            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
            .maxSelectable(1)
            .forResult(REQUEST_CODE_IMAGE_PICK)
    }

    /**
     * Uploads the file with InternalUploadTask and observes on the main thread so that onSuccess
     * can add views. The subscription goes into disposables from IActivity.
     */
    private fun upLoadFile(path: String?) {
        // A null or empty path returns without starting an upload.
        if (path.isNullOrEmpty()) {
            return
        }
        var file = File(path)
        val task =
            InternalUploadTask("40001", file)

        disposables.add(
            HttpTool.just(null, task, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultSubscribe(object : Response<OssBean?> {
                    // linkUrl becomes both the thumbnail's image and its tag.
                    override fun onSuccess(bean: OssBean?) {
                        Logger.e("upLoadImage--", "img linkUrl ${bean?.linkUrl}")
                        addImageView(bean?.linkUrl)
                    }

                    // A failed upload is only logged; no thumbnail is added, so the user has to
                    // pick the image again.
                    override fun onFailure(code: Int, msg: String) {
                        Logger.e("upLoadImage--", "img linkUrl error $msg")

                    }

                }), Consumer<Throwable> { obj -> obj.printStackTrace() })
        )
    }

    /**
     * Each thumbnail has its own remove button. Removing one always shows the add button again,
     * because fewer than two thumbnails then remain.
     */
    private fun addImageView(path: String?) {
        val itemView: View = LayoutInflater.from(this).inflate(R.layout.add_certificate_item, null)
        val ivImg: SimpleDraweeView = itemView.findViewById(com.zendemex.health.health_ui.R.id.iv_img)
        val deleteButton: Button = itemView.findViewById(R.id.btn_cancel)
        ivImg.setImageURI(path)
        deleteButton.setOnClickListener {
            ll_certificate.removeView(itemView)
            iv_add_img.visibility = View.VISIBLE
        }
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // LayoutParams margins are in pixels, so this gap is 20 px whatever the screen
            // density.
            topMargin = 20
        }
        // Save reads the uploaded link back from this tag.
        itemView.tag = path
        ll_certificate.addView(itemView, params)
        // Two thumbnails is the limit. The first upload leaves one child and the add button
        // visible; the second makes two and hides the button.
        if (ll_certificate.childCount >= 2) {
            iv_add_img.visibility = View.GONE
        } else {
            iv_add_img.visibility = View.VISIBLE
        }
    }
}
