/*
 * Runs a form screen that loads choices and earlier saved details into a SaveUserBasicWidget, then
 * submits the completed form for an order. onInitData reads the launch extras orderId, doctorId
 * and title. onRequestData then fetches options keyed by doctorId when it is present, otherwise by
 * orderId. On success it fills the widget and chains a second request for prior answers, using the
 * relation list from the options. A LiveDataBus channel named after this class delivers AskEntity
 * updates to the widget, and the submit button validates the widget, posts every field with
 * orderId, then closes this screen and opens ReserveSuccessActivity.
 */
package com.norvino.sopan.ui.me.booked

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.bean.AskEntity
import com.norvino.sopan.bean.CodeBean
import com.norvino.sopan.bean.OldInformationBean
import com.norvino.sopan.bean.OptionEntity
import com.norvino.sopan.ui.home.consultation.ReserveSuccessActivity
import com.norvino.sopan.widget.PlanWidget
import com.norvino.sopan.widget.SaveUserBasicWidget
import com.zendemex.base.BaseActivity
import com.zendemex.base.bean.PickerEntity
import com.zendemex.base.comm.LiveDataBus
import com.zendemex.base.comm.entity.LiveDataEntity
import com.zendemex.base.task.CmsAlbumTask
import app.common.Logger
import com.zendemex.base.view.SubmitButton
import com.zendemex.base.widgets.TopNavigationWidgets

class MackConsultantActivity : BaseActivity(), Observer<LiveDataEntity> {

    /**
     * requestCode is the code onChanged matches against bus entries; getRequestCode exposes it so
     * senders can tag entries meant for this screen.
     */
    companion object {
        private var requestCode: Int = 0x123

        fun getRequestCode(): Int {
            return requestCode
        }

        /**
         * Uses plain startActivity, so no result comes back here; null ids are stored as null
         * extras, which onInitData skips, keeping the field defaults.
         */
        fun start(context: Activity, orderId: String?, doctorId: String?, title: String) {
            context.startActivity(Intent(context, MackConsultantActivity::class.java).apply {
                     putExtra("orderId", orderId)
                        putExtra("doctorId", doctorId)
                    putExtra("title", title)
            })
        }

    }


    override fun initLayout(): Int {
        // Pan mode shifts the window instead of resizing it, so the focused input stays visible
        // above the keyboard.
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
        return R.layout.activity_mack_consultant_layout
    }

    override fun initView() {
        findViewById<PlanWidget>(R.id.planWidget).setSelectPostion(2)
    }


    private var doctorId: String? = null
    /**
     * Default title, kept when the launch intent carries no "title" extra.
     */
    private var mTitle: String = "预约心里咨询师"
    private var orderId: String? = null
    override fun onInitData(): Boolean {
        // Each extra overwrites its field only when present, so a missing extra leaves the initial
        // value in place.
        intent.getStringExtra("orderId")?.let {
            orderId = it
        }
        intent.getStringExtra("doctorId")?.let {
            doctorId = it
        }
        intent.getStringExtra("title")?.let {
            mTitle = it
        }
        findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle(mTitle)
        return true
    }


    override fun onRequestData() {
        // The widget receives both ids before the options request is sent.
        findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).setIder(doctorId, orderId)
        val optionTask =
                CmsAlbumTask<OptionEntity>(
                    "/zendemex/consulting/getImproveInformationOptions",
                    OptionResponseType().type
                ).also {
                    // doctorId takes precedence: with doctorId "7" and orderId "12", only
                    // doctorId=7 is sent; orderId is added only when doctorId is null.
                    if (doctorId != null) {
                        it.addParams("doctorId", doctorId)
                    } else {
                        it.addParams("orderId", orderId)
                    }

                }

        disposables.add(HttpTool.start(optionTask, object : Response<OptionEntity> {
            override fun onSuccess(data: OptionEntity) {
                findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).setData(data)
                // The older details are requested only after the options succeed, because
                // setJjLinelRelation needs the relation list from this response.
                getOldInformation(data.relation.relation)
            }

            override fun onFailure(code: Int, message: String?) {
                UIToast.show(activity, message)
            }

            // Only this request dismisses the loading indicator when it completes.
            override fun onWillComplete(requestCode: Int) {
                dismissLoading()
            }
        }))
    }

    /**
     * Subclassing TypeToken keeps the full generic type ResponseBean<OptionEntity> at runtime, so
     * the response parser can build it despite type erasure.
     */
    class OptionResponseType : TypeToken<ResponseBean<OptionEntity>>()

    override fun onSetListener() {
        super.onSetListener()
        /**
         * Observing with this activity as the lifecycle owner ties delivery of bus entries to the
         * activity's lifecycle.
         */
        LiveDataBus.get().with(MackConsultantActivity::class.java.name, LiveDataEntity::class.java).observe(this, this)
        findViewById<SubmitButton>(R.id.btn_follow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // When checkInput returns false, this handler only writes a log line; its text
                // says the widget itself shows the toast.
                if (findViewById<SaveUserBasicWidget>(R.id.saveUserWidget)!!.checkInput()) {
                    doMackTaskHttp()
                } else {
                    Logger.e("somao--", "  信息填写错误,吐司在weight里面提示")
                }
            }
        })
    }


    override fun onChanged(t: LiveDataEntity?) {
        // Entries with any other code are ignored; for a matching entry, its data is cast to
        // AskEntity and handed to the widget.
        if (t?.code == requestCode) {
            findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).apply {

                setAskContent(t?.data as AskEntity)
            }
        }

    }


    // 提交预约
    private fun doMackTaskHttp() {
        // All fields are read from the widget at the moment of submission, so they reflect the
        // user's latest edits.
        val task = CmsAlbumTask<String>("/zendemex/consultOrder/improveOrderInformation", StringResponseType().type)
                .also {
                    it.addParams("desc", findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).ask?.content?.trim())
                    // tagids comes from getSelectList, so selected picker ids 1 and 3 are sent as
                    // "1,3".
                    it.addParams("tagids", findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).ask?.data?.getSelectList())
                    it.addParams("name", findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).name)
                    it.addParams("sex", findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).sex)
                    it.addParams("age", findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).age)
                    it.addParams("mobile", findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).phone)
                    it.addParams("emergencyContactPerson", findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).jjLinelName)
                    // When linkId is null or empty, the literal "5" is sent in its place.
                    it.addParams("emergencyContactPersonRelation", if (findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).linkId.isNullOrEmpty()) "5" else findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).linkId)
                    it.addParams("emergencyContactPersonPhone", findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).jjPhone)
                    it.addParams("orderId", orderId)
                }

        disposables.add(HttpTool.start(task, object : Response<String> {
            override fun onSuccess(data: String) {
                // The form is finished before the success screen starts, so pressing back there
                // does not return to this form.
                finish()
                ReserveSuccessActivity.start(this@MackConsultantActivity, orderId.orEmpty())
            }

            override fun onFailure(code: Int, message: String?) {
                UIToast.show(activity, message)
            }

        }))

    }

    class StringResponseType : TypeToken<ResponseBean<String>>()


    /**
     * 取出选中的 tag id，拼成 1,2,3 格式
     */
    private fun ArrayList<PickerEntity>.getSelectList(): String {
        /**
         * Only items whose isSelect equals exactly 1 are kept, and their ids are joined in list
         * order; with no selection the result has no ids.
         */
        return this.filter {
            it.isSelect == 1
        }.map { it.id }.joinToString(",")
    }


    class OldInformationResponseType : TypeToken<ResponseBean<OldInformationBean>>()
    private fun getOldInformation(relationList: List<CodeBean>) {
        val mOldtask =
                CmsAlbumTask<OldInformationBean>(
                    "/zendemex/consultOrder/getOldImproveInformation",
                    OldInformationResponseType().type
                )
        /**
         * The shown request adds no parameters, and onFailure does nothing, so on failure the form
         * keeps whatever values it already holds.
         */
        disposables.add(HttpTool.start(mOldtask, object : Response<OldInformationBean> {
            override fun onSuccess(data: OldInformationBean?) {
                // A null body leaves every widget field unchanged.
                if (data != null) {
                    findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).setName(data?.name)
                    findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).setAge(data?.age)
                    findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).setSex(data?.sex)
                    findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).setJjLinelName(data?.emergencyContactPerson)
                    findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).setJjLinelRelation(relationList, data?.emergencyContactPersonRelation)
                    findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).setJjPhone(data.emergencyContactPersonPhone.trim())
                }
            }

            override fun onFailure(code: Int, message: String?) {
            }

        }))
    }

}
