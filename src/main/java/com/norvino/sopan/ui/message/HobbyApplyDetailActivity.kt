/*
 * Shows one hobby-group invite application taken from the launching intent and lets the user
 * refuse or agree to it. onInitData loads the bean, initView fills the header fields from it and
 * calls showApplyState, which picks between a status tag and the button bar from the shared type
 * field. handleApply sends the chosen status to the server. On a non-null success it stores that
 * status in type, redraws the state and broadcasts the change over EventBus.
 */
package com.norvino.sopan.ui.message

import android.view.View
import com.zendemex.base.task.CmsAlbumTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.ixrorel.basic.utils.TimeUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.HobbyApplyWrapperBean
import com.zendemex.base.view.SubmitButton
import kotlinx.android.synthetic.main.activity_hobby_apply_detail.*
import org.greenrobot.eventbus.EventBus

class HobbyApplyDetailActivity : IActivity() {
    private var hobbyApplyWrapperBean: HobbyApplyWrapperBean? = null
    /**
     * Status of the application as currently shown: it is copied from the bean in initView and
     * overwritten with the sent status after a successful request.
     */
    private var type: Int = 0

    override fun onInitData(): Boolean {
        // A missing extra leaves the bean null and makes this return false.
        hobbyApplyWrapperBean = intent.getParcelableExtra("HobbyApplyWrapperBean")
        return hobbyApplyWrapperBean != null
    }

    override fun initLayout(): Int = R.layout.activity_hobby_apply_detail

    override fun initView() {
        // Relies on onInitData having found the bean, and throws if it did not.
        type = hobbyApplyWrapperBean?.type ?: throw NullPointerException()
        iv_avatar.setImageURI(hobbyApplyWrapperBean?.avatar?.m)
        tv_author_name.text = hobbyApplyWrapperBean?.nickName
        tv_time.text = TimeUtils.format((hobbyApplyWrapperBean ?: throw NullPointerException()).inviteTime, "MM-dd HH:mm")
        tv_circle_name.text = hobbyApplyWrapperBean?.groupName
        tv_circle_content.text = hobbyApplyWrapperBean?.inviteContent
        showApplyState()
        // Refusing sends status 0, so after success the screen shows the same tag as an ignored
        // application. Agreeing sends 2.
        btn_refuse.setOnClickListener { handleApply(btn_refuse, 0) }
        btn_agree.setOnClickListener { handleApply(btn_agree, 2) }
    }

    /** 0 = ignored, 2 = agreed; any other state still offers the refuse/agree buttons. */
    fun showApplyState() {
        // Any other value, for example 1, falls to the else branch and keeps both buttons
        // available.
        if (type == 0 || type == 2) {
            if (type == 0) {
                tv_tag.text = "已忽略"
            } else {
                tv_tag.text = "已同意"
            }
            tv_tag.visibility = View.VISIBLE
            ll_bottom.visibility = View.GONE
        } else {
            tv_tag.visibility = View.GONE
            ll_bottom.visibility = View.VISIBLE
        }
    }

    override fun onRequestData() {

    }

    /**
     * btn is used only to stop its own loading indicator once the request completes.
     */
    private fun handleApply(btn: SubmitButton, inviteStatus: Int) {
        showLoading()
        val cmsAlbumTask: InternalTask<Any> =
            CmsAlbumTask("/group/invite/passGroupInvite", object : TypeToken<ResponseBean<Any>>() {
            }.type)
        cmsAlbumTask.addParams("groupInviteId", hobbyApplyWrapperBean?.id)
        cmsAlbumTask.addParams("inviteStatus", inviteStatus.toString())
        cmsAlbumTask.addParams("groupId", hobbyApplyWrapperBean?.groupId)
        cmsAlbumTask.addParams("childId", hobbyApplyWrapperBean?.userId)
        requestBinder.add(HttpTool.start(cmsAlbumTask, object : Response<Any> {
            override fun onFailure(code: Int, message: String?) {
                UIToast.show(this@HobbyApplyDetailActivity, message)
            }

            override fun onSuccess(data: Any?) {
                // A successful call with a null body leaves the status, the view and listeners
                // unchanged.
                if (data != null) {
                    this@HobbyApplyDetailActivity.type = inviteStatus
                    showApplyState()
                    val eventBus = EventBusBean(10000)
                    // Listeners get the application id and the new status, in that order, under
                    // event code 10000.
                    eventBus.objects = arrayOf<Any?>(hobbyApplyWrapperBean!!.id, this@HobbyApplyDetailActivity.type)
                    EventBus.getDefault().post(eventBus)
                }
            }

            override fun onWillComplete(code: Int) {
                // Clears both the button indicator and the screen-wide loading started at the top
                // of handleApply.
                btn.stopLoading()
                dismissLoading()
            }

        }))
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v) {
            iv_avatar -> {

            }
        }
    }
}
