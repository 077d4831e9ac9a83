package com.norvino.sopan.base

import android.view.View
import com.norvino.sopan.R
import com.norvino.sopan.bean.FunItem
import common.base.core.share.ShareDialog

/**
 * Opens the share dialog using the activity's current headInfo.shareInfo. headInfo must be
 * non-null when clicked.
 */
class ShareClickListener(
    val item: FunItem,
    val index: Int,
    val activity: ICommonCardActivity<*>,
    val list: List<*>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val headerInfo = activity.headInfo!!.shareInfo
        val dialog = ShareDialog(
            activity, activity, R.style.DialogBottom, headerInfo, "2", "音乐首页", "", ""
        )
        dialog.show()
    }
}
