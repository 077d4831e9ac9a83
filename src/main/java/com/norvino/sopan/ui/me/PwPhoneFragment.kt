/*
 * Lets the signed-in member set or change a password after confirming an SMS code sent to the
 * mobile number stored in CurrentData. bindViews wires the three click targets and the text
 * watchers, shows the number in a tinted hint and sends a code at once. A successful send starts a
 * 60-second countdown on the send button. Submit checks both inputs, then posts the code and
 * password. On success it marks the cached member as having a password, posts an EventBus event
 * and finishes the host activity. Every subscription is added to the base class's disposables.
 */
package com.norvino.sopan.ui.me

import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.WxTransBean
import com.zendemex.base.BaseFragment
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.EditTextWithClear

import app.task.WxLoginRequest
import app.common.StringUtils
import com.zendemex.base.task.CmsAlbumTask

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

import org.greenrobot.eventbus.EventBus

import java.util.Locale
import java.util.concurrent.TimeUnit

class PwPhoneFragment : BaseFragment(), View.OnClickListener {

    /**
     * Greys out and disables the send button, then rewrites its label on each tick. It restores
     * the orange colour, enabled state and resend label only when the interval completes.
     */
    private fun startCountdown() {
        requireView().findViewById<TextView>(R.id.tv_send_sms).isEnabled = false
        requireView().findViewById<TextView>(R.id.tv_send_sms).setTextColor(Color.parseColor("#4D334054"))

        // Ticks once per second for 60 seconds, then re-enables the send button
        disposables.add(
                Observable.intervalRange(0L, 60L, 0L, 1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(Consumer<Long> {
                            // intervalRange emits 0 through 59 with no initial delay, so the label
                            // runs from "60s" down to "1s" before doOnComplete fires.
                            requireView().findViewById<TextView>(R.id.tv_send_sms).text =
                                    String.format(Locale.CHINA, "%ds", 60 - it) + "后重新发送"
                        })
                        .doOnComplete(object : Action {
                            override fun run() {
                                requireView().findViewById<TextView>(R.id.tv_send_sms).isEnabled = true
                                requireView().findViewById<TextView>(R.id.tv_send_sms).text = "重新获取"
                                requireView().findViewById<TextView>(R.id.tv_send_sms).setTextColor(Color.parseColor("#FFBB41"))
                            }
                        })
                        .subscribe()
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pw_phone
    }

    override fun bindViews(v: View) {
        v.findViewById<TextView>(R.id.tv_send_sms).setOnClickListener(this)
        v.findViewById<TextView>(R.id.tv_use_pw).setOnClickListener(this)
        v.findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)

        // A member whose cached haspw is 0 has no password yet, so the heading reads as setting
        // one rather than changing it.
        if (CurrentData.user().memberBean.haspw == 0) {
            v.findViewById<TextView>(R.id.tvNotice).text = "设置密码"
        }

        showPhoneHint()

        val editInputPhone = v.findViewById<EditTextWithClear>(R.id.edit_input_phone)
        setTextWatcher(editInputPhone)

        val editInputPw = v.findViewById<EditTextWithClear>(R.id.edit_input_pw)
        setTextWatcher(editInputPw)
        // Keeps the button disabled while the first code request is in flight; sendSms's
        // onWillComplete turns it back on.
        v.findViewById<TextView>(R.id.tv_send_sms).isEnabled = false
        sendSms()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_use_pw -> {
                (mActivity as PwActivity).addFragment(0)
            }

            // Resend reuses sendSms, which requests a code for the same stored mobile number.
            R.id.tv_send_sms -> {
                sendSms()
            }

            R.id.tv_submit -> {
                // Despite its id, this field holds the SMS code; submitPassword sends its trimmed
                // text as "code".
                val editInputPhone = requireView().findViewById<EditTextWithClear>(R.id.edit_input_phone)
                // Only blank or whitespace-only input is rejected here; nothing else about the
                // code or password is checked before sending.
                if (StringUtils.isEmpty(editInputPhone.text.toString().trim())) {
                    UIToast.show(mActivity, "请输入验证码")
                    return
                }
                val editInputPw = requireView().findViewById<EditTextWithClear>(R.id.edit_input_pw)
                if (StringUtils.isEmpty(editInputPw.text.toString().trim())) {
                    UIToast.show(mActivity, "请输入密码")
                    return
                }

                submitPassword()
            }
        }
    }

    fun showPhoneHint() {
        try {
            val memberBean = CurrentData.user().memberBean
            val string = String.format("请输入手机号%s收到的验证码", memberBean.mobile)
            val spannableString = SpannableString(string)
            // The fixed prefix and suffix around %s are each six characters, so the span covers
            // exactly the number. For an 11-digit mobile the string is 23 long and the span runs
            // from 6 to 17. Any exception, such as a missing view, is printed and the hint is left
            // unset.
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#ffb582ff")), 6, spannableString.length - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val tvPhone = requireView().findViewById<TextView>(R.id.tvPhone)
            tvPhone.text = spannableString
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendSms() {
        val request = WxLoginRequest()
        request.setParams(CurrentData.user().memberBean.mobile, "4")
        disposables.add(
                HttpTool.start(request, object : Response<WxTransBean> {
                    override fun onSuccess(data: WxTransBean) {
                        UIToast.show(mActivity, "发送成功")
                        startCountdown()
                    }

                    override fun onFailure(code: Int, msg: String) {
                        UIToast.show(mActivity, msg)
                    }

                    // Re-enables the send button after the request ends, so a failed send can be
                    // retried.
                    override fun onWillComplete(code: Int) {
                        requireView().findViewById<TextView>(R.id.tv_send_sms).isEnabled = true
                    }
                })
        )
    }

    /**
     * The same watcher goes on both inputs, so editing either one re-evaluates the submit state.
     */
    fun setTextWatcher(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The submit button shows as selected only while both fields are non-empty. The
                // check is untrimmed and purely visual, because onClick does its own trimmed
                // validation.
                requireView().findViewById<TextView>(R.id.tv_submit).isSelected = (StringUtils.isNotEmpty(requireView().findViewById<EditTextWithClear>(R.id.edit_input_phone).text.toString())
                        && StringUtils.isNotEmpty(requireView().findViewById<EditTextWithClear>(R.id.edit_input_pw).text.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onRequestData(initial: Boolean) {}

    /**
     * A subclass of TypeToken keeps the generic ResponseBean<Any> type at runtime, so the task can
     * parse the response body.
     */
    private class ResponseObjectType : TypeToken<ResponseBean<Any>>()

    fun submitPassword() {
        /**
         * The loading indicator opened here is closed by dismissLoading in onWillComplete.
         */
        showLoading()
        val task = CmsAlbumTask<Any>("/user/secure/modifyPassword", ResponseObjectType().type)
        task.addParams("code", requireView().findViewById<EditTextWithClear>(R.id.edit_input_phone).text.toString().trim())
        task.addParams("pw", requireView().findViewById<EditTextWithClear>(R.id.edit_input_pw).text.toString().trim())
        disposables.add(
                HttpTool.start(task, object : Response<Any> {
                    override fun onFailure(code: Int, msg: String?) {
                        UIToast.show(mActivity, msg)
                    }

                    override fun onSuccess(data: Any) {
                        UIToast.show(mActivity, "保存成功")
                        val info = CurrentData.user().memberBean
                        // Updates the cached member in place, so later screens that read haspw, as
                        // bindViews does, treat the account as having a password.
                        info.haspw = 1
                        // The event code 10007 lets subscribers elsewhere react to the saved
                        // password before this activity finishes.
                        EventBus.getDefault().post(EventBusBean(10007))
                        mActivity.finish()
                    }

                    override fun onWillComplete(code: Int) {
                        dismissLoading()
                    }
                })
        )
    }
}
