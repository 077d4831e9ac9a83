/*
 * Wallet screen that supplies only its layout; view setup and data requests do nothing.
 */
package com.zendemex.ws.ui.me

import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity

/**
 * @desc:我的钱包
 **/
class MyWalletActivity : IActivity() {


    override fun initLayout(): Int {
        return R.layout.activity_mywallet_layout
    }


    override fun initView() {
    }

    override fun onRequestData() {
    }


}
