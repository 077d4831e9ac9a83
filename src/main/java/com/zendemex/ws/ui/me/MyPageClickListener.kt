/*
 * Opens the counsellor's own page through a scheme link built from the signed-in member's
 * doctorId; with no one signed in, a tap does nothing.
 */
package com.zendemex.ws.ui.me

import android.view.View
import androidx.fragment.app.Fragment
import app.util.SchemeRouter
import com.zendemex.base.dao.CurrentData

/** Opens the signed-in counsellor's own page, as users see it. */
class MyPageClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        if (CurrentData.getInstance().isLogin()) {
            SchemeRouter.getDefault().openScheme(fragment.requireActivity(),
                "zdhealth://doctor/consult_detail?doctorId=" + CurrentData.user().memberBean.doctorId)
        }
    }
}
