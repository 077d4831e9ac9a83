/*
 * Shows the scan_url from the remote config and offers two actions: back closes the screen, and
 * scan opens ScanActivity.
 */
package com.norvino.sopan.ui.me

import android.content.Intent
import app.common.StringUtils
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.zendemex.base.dao.CurrentData
import kotlinx.android.synthetic.main.activity_counselor_checkin_layout.*

class CounselorCheckInActivity : IActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_counselor_checkin_layout
    }

    override fun initView() {
        // Any exception while reading the remote config is swallowed, and the address text then
        // keeps its layout default.
        try {
            if (StringUtils.isNotEmpty(CurrentData.remoteConfig().get().basic.scan_url))
                txt_address.text= CurrentData.remoteConfig().get().basic.scan_url.toString()
        }catch (e :Exception){

        }


        btv_back.setOnClickListener {
            finish()
        }
        btn_scan.setOnClickListener {
            activity.startActivity(Intent(activity,ScanActivity::class.java))
            // Finishing right after launching ScanActivity removes this screen from the back
            // stack, so backing out of the scanner skips it.
            finish()

        }
    }

    override fun onRequestData() {

    }

}
