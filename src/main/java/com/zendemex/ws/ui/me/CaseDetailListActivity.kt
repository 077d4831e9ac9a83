/*
 * Screen that shows a case-detail list fragment for the userId carried in its launching intent;
 * start puts that id in the intent and initView hands it to the fragment.
 */
package com.zendemex.ws.ui.me

import android.content.Context
import android.content.Intent
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.zendemex.ws.ui.order.CaseDetailListFragment

class CaseDetailListActivity : IActivity() {

    companion object {
        fun start(context: Context, name: String, userId: String) {
            val intent = Intent(context, CaseDetailListActivity::class.java)
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_case_detail_list
    }

    override fun initView() {

        val transaction = supportFragmentManager.beginTransaction()

        // Falls back to "0" when the intent has no userId; commitAllowingStateLoss lets the swap
        // go through even after the activity state is saved.
        transaction.replace(R.id.fl_case_detail, CaseDetailListFragment.newInstance((getExtra("userId","0") as String)))
        transaction.commitAllowingStateLoss()
    }

    override fun onRequestData() {

    }



}
