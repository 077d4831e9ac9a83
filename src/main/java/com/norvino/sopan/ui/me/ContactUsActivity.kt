/*
 * One button copies QQ_NUMBER to the clipboard as plain text labelled "qq" and then confirms with
 * a toast.
 */
package com.norvino.sopan.ui.me

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.R
import com.zendemex.base.BaseActivity
import com.zendemex.base.view.Button

class ContactUsActivity :BaseActivity(), View.OnClickListener{
    override fun initView() {
        findViewById<Button>(R.id.btn_copy).setOnClickListener {
            // The cast allows null. If no clipboard service is returned, the copy is skipped but
            // the success toast still appears.
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText(
                "qq",
                QQ_NUMBER
            )
            clipboard?.setPrimaryClip(clip)
            UIToast.show(this@ContactUsActivity, "复制成功")
        }

    }

    override fun onRequestData() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_contact_us
    }

    companion object {
        const val QQ_NUMBER = "123456789"
    }
}
