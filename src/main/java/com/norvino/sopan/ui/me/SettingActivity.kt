/*
 * Reads the sign-in state once in initView: the logout row appears only for a signed-in user, and
 * tapping it signs out through CurrentData and closes settings.
 */
package com.norvino.sopan.ui.me

import android.content.Intent
import android.view.View
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.zendemex.base.activity.LocalConfigActivity
import com.zendemex.base.dao.CurrentData

/** Settings: the developer settings, and signing out. */
class SettingActivity : IActivity() {

    override fun initLayout(): Int = R.layout.activity_setting

    override fun initView() {
        findViewById<View>(R.id.tv_local_config).setOnClickListener {
            // Opens the local config screen; nothing is read back from it.
            startActivity(Intent(this, LocalConfigActivity::class.java))
        }
        findViewById<View>(R.id.tv_logout).apply {
            visibility = if (CurrentData.getInstance().isLogin()) View.VISIBLE else View.GONE
            setOnClickListener {
                CurrentData.getInstance().logout()
                finish()
            }
        }
    }

    override fun onRequestData() {
    }
}
