/*
 * Hosts the password change screen, choosing a fragment from the current user's haspw flag: 1
 * shows PwOldFragment, anything else PwPhoneFragment. addFragment swaps the hosted fragment in
 * fl_container and can be called again to switch.
 */
package com.norvino.sopan.ui.me

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.norvino.sopan.R
import com.zendemex.base.BaseActivity
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData

class PwActivity : BaseActivity() {
    var fragment: Fragment? = null
    override fun initView() {
        val bean: MemberBean =
            CurrentData.user().memberBean
        if (bean.haspw == 1) {
            addFragment(TYPE_OLD)
        } else {
            addFragment(TYPE_PHONE)
        }
    }

    fun addFragment(type: Int) {
        val ft = supportFragmentManager.beginTransaction()
        // Removing the previous fragment in the same transaction keeps only one in the container.
        if (fragment != null) {
            ft.remove(fragment!!)
        }
        fragment = if (type == TYPE_OLD) {
            PwOldFragment()
        } else {
            PwPhoneFragment()
        }
        ft.replace(R.id.fl_container, fragment!!)
        // Commits even after state is saved, so this change can be lost on restore.
        ft.commitAllowingStateLoss()
    }

    override fun initLayout(): Int {
        return R.layout.activity_change_pw
    }

    override fun onRequestData() {}

    companion object {
        const val TYPE_OLD = 0
        const val TYPE_PHONE = 1
        fun start(context: Context) {
            context.startActivity(Intent(context, PwActivity::class.java))
        }
    }
}
