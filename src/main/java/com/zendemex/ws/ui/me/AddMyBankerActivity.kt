/*
 * Screen that only supplies the activity_banker_layout layout; its data request and view setup do
 * nothing.
 */
package com.zendemex.ws.ui.me

import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity

class AddMyBankerActivity :IActivity() {

    override fun initLayout(): Int {
        return R.layout.activity_banker_layout
    }

    override fun onRequestData() {

    }

    override fun initView() {

    }



}
