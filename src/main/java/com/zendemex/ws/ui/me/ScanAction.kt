package com.zendemex.ws.ui.me

import android.content.Intent
import com.norvino.sopan.ui.me.ScanActivity

/** The "扫一扫" entry: opens the QR code scanner. */
class ScanAction(private val fragment: MeFragment) : () -> Unit {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireActivity(), ScanActivity::class.java))
    }
}
