/*
 * Runs a password-change screen where the user enters the old and new password and sends them to
 * "/user/secure/modifyPassword". initView hooks both inputs to setTextWatch, which highlights the
 * submit button only while both fields hold text. onClick checks the trimmed input before calling
 * submmit. On success, the cached member record is marked as having a password, an EventBus event
 * with code 10007 is posted, and the host activity closes. The host must be a PwActivity for the
 * switch to the phone-based flow to work.
 */
package com.norvino.sopan.ui.me

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.zendemex.base.task.CmsAlbumTask
import app.common.Logger
import app.common.StringUtils
import com.ixrorel.basic.bean.DeviceBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.R
import com.norvino.sopan.bean.EventBusBean
import com.zendemex.base.BaseFragment
import com.zendemex.base.dao.CurrentData
import kotlinx.android.synthetic.main.fragment_pw_useold.*
import org.greenrobot.eventbus.EventBus

class PwOldFragment : BaseFragment(), View.OnClickListener {


    fun setTextWatch(edittext: EditText) {
        edittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // A change in either field checks both fields, so the button's selected state
                // follows the pair. This check does not trim, so input of only spaces still
                // selects the button, which the click check then rejects.
                tv_submit.isSelected = StringUtils.isNotEmpty(edit_input_old.text.toString()) && StringUtils.isNotEmpty(edit_input_new.text.toString())
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initLayout() = R.layout.fragment_pw_useold

    override fun onRequestData(initial: Boolean) {

    }

    override fun initView(v: View) {
        tv_use_phone.setOnClickListener(this)
        tv_submit.setOnClickListener(this)

        val item = CurrentData.user().memberBean
        // A member whose haspw is 0 has no password yet, so the heading text is replaced.
        if (item.haspw == 0){
            tvNotice.text="设置密码"
        }
        setTextWatch(edit_input_old)

        setTextWatch(edit_input_new)

    }

    override fun onClick(v: View) {
        when (v.id) {

            // The cast throws ClassCastException if the host activity is not a PwActivity.
            R.id.tv_use_phone -> {
                (activity as PwActivity).addFragment(1)

            }
            R.id.tv_submit -> {

                // The text is trimmed, so input of only spaces counts as empty and shows a prompt
                // instead of submitting.
                if (StringUtils.isEmpty(edit_input_old.getText().toString().trim())) {
                    UIToast.show(activity, "请输入原密码")
                    return
                }
                if (StringUtils.isEmpty(edit_input_new.getText().toString().trim())) {
                    UIToast.show(activity, "请输入新密码")
                    return
                }
                submmit()
            }
        }
    }

    fun submmit() {

        // 请求接口去修改数据
        showLoading()
        val task: InternalTask<Any> =
            CmsAlbumTask("/user/secure/modifyPassword", ResponseTypeToken().type)
        task.addParams("oldStr", edit_input_old.getText().toString().trim())
        Logger.e("somao--", "oldStr   oldStr 111 ")
        task.addParams("newStr", edit_input_new.getText().toString().trim())
        Logger.e("somao--", "oldStr   oldStr 111 ")

        // The access token is added as a request parameter only when it is non-empty.
        val authorization = DeviceBean.getInstance().accessToken
        Logger.e("somao--", "Authorization   authorization 111 ")

        if (StringUtils.isNotEmpty(authorization)) {
            Logger.e("somao--", "Authorization  authorization 222 ")
            task.addParams("Authorization", authorization)
        }
        disposables.add(
            HttpTool.start(task, object : Response<Any> {
                override fun onWillComplete(i: Int) {
                    // The loading indicator shown at the start of submmit is hidden here.
                    dismissLoading()
                }

                override fun onSuccess(data: Any) {
                    UIToast.show(activity, "保存成功")

                    val item = CurrentData.user().memberBean
                    // Setting haspw to 1 in the cached record keeps the next initView check
                    // correct without refetching the member.
                    item.haspw = 1
                    EventBus.getDefault().post(EventBusBean(10007))

                    activity.finish()

                }

                override fun onFailure(i: Int, s: String?) {
                    // The server message s is shown as passed, even when it is null.
                    UIToast.show(activity, s)
                }
            })
        )

    }
}
