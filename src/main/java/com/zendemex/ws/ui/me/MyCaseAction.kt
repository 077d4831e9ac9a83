package com.zendemex.ws.ui.me

import android.content.Intent

/** The "我的个案" entry: opens the counsellor's cases once signed in. */
class MyCaseAction(private val fragment: MeFragment) : () -> Unit {
    override fun invoke() {
        fragment.isUserLogin {
            fragment.startActivity(Intent(fragment.requireActivity(), MyCaseActivity::class.java))
        }
    }
}
