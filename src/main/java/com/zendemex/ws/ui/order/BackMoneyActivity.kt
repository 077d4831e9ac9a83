/*
 * Collects a refund reason and amount for one order and submits them as a refund request. The
 * companion start() packs the order's image URL, name, content, price and id into Intent extras,
 * and initView reads them back into the header views and orderId. Two text watchers keep the
 * confirm button selected and clickable only while both the reason and amount fields hold text.
 * Tapping it sends orderId, reason and amount to the refund endpoint; on success a toast is shown
 * and the screen finishes, and on failure it stays open with the server's message.
 */
package com.zendemex.ws.ui.order

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher

import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity

import com.zendemex.base.task.CmsAlbumTask
import app.common.StringUtils
import kotlinx.android.synthetic.main.activity_money_back.*

@Deprecated(message = "")
class BackMoneyActivity : IActivity() {

    // Set from the "orderId" extra in initView and sent as the orderId parameter by sureBackMoney;
    // it stays empty if the activity has no intent.
    var orderId = ""

    override fun initLayout(): Int {
        return R.layout.activity_money_back
    }

    override fun initView() {
        if (intent != null) {
            // imageUrl and orderId are read with an `as String` cast, while the other extras go
            // through toString(); start() stores all five as String.
            iv_img.setImageURI(getExtra("imageUrl", "") as String)
            tv_name.text = getExtra("name", "").toString()
            tv_content.text = getExtra("content", "").toString()
            tv_price.text = getExtra("price", "").toString()
            orderId = getExtra("orderId", "0") as String
        }
    }

    override fun onRequestData() {

    }

    override fun onSetListener() {
        ed_reason.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Both watchers recompute the same check from the current text of both fields, so
                // the button reflects the pair whichever field changed; for example, reason
                // "broken" with an empty amount leaves it unselected and unclickable.
                btn_sure.isSelected = StringUtils.isNotEmpty(ed_reason.text.toString()) && StringUtils.isNotEmpty(ed_money.text.toString())
                btn_sure.isClickable =  StringUtils.isNotEmpty(ed_reason.text.toString()) && StringUtils.isNotEmpty(ed_money.text.toString())
                // Shows the reason's current length against 200, e.g. 15 characters gives
                // "15/200"; this line only displays the count.
                tv_text_count.text = "${p0.toString().length}/200"
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        ed_money.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                btn_sure.isSelected = StringUtils.isNotEmpty(ed_reason.text.toString()) && StringUtils.isNotEmpty(ed_money.text.toString())
                btn_sure.isClickable = StringUtils.isNotEmpty(ed_reason.text.toString()) && StringUtils.isNotEmpty(ed_money.text.toString())
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        btn_sure.setOnClickListener {
            sureBackMoney()
        }
    }

    fun sureBackMoney() {
        // The response is typed as Any because onSuccess ignores the body and only the outcome is
        // used.
        val task = CmsAlbumTask<Any>("/zendemex/doctor/doctorRefund", object : TypeToken<Any>() {}.type)
        task.addParams("orderId",orderId)
        task.addParams("refundReason",ed_reason.text.toString())
        task.addParams("amount",ed_money.text.toString())

        // The handle returned by HttpTool.start is added to the activity's disposables.
        disposables.add(HttpTool.start(task,object : Response<Any> {
            override fun onFailure(code: Int, msg: String) {
                // Shows the failure message from the response and keeps the form open, so the user
                // can edit and tap again.
                UIToast.show(mContext,msg)
            }

            override fun onSuccess(data: Any) {
                UIToast.show(mContext,"提交成功")
                finish()
            }


        }))
    }
    companion object{

        /**
         * Each argument is stored under the key that initView reads back, so the parameter order
         * here does not matter.
         */
        fun start(
            context: Context,
            imageUrl: String,
            price: String,
            name: String,
            content: String,
            orderId: String
        ) {
            val intent = Intent(context, BackMoneyActivity::class.java)
            intent.putExtra("imageUrl", imageUrl)
            intent.putExtra("name", name)
            intent.putExtra("content", content)
            intent.putExtra("price", price)
            intent.putExtra("orderId", orderId)
            context.startActivity(intent)
        }

    }

}
