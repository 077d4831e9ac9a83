package com.norvino.sopan.base

import android.view.View
import com.norvino.sopan.R
import com.norvino.sopan.bean.FunItem
import com.zendemex.base.dialog.ShareDialog

/**
 * Only activity is used on click. Its headInfo is read at click time, and addFunToolbar attaches
 * this only while shareInfo is non-empty.
 */
class ShareClickListener(item: FunItem, position: Int, activity: ITabCardActivity<*>, list: List<FunItem>) :View.OnClickListener{

    val item: FunItem = item
    val position: Int = position
    val activity: ITabCardActivity<*> = activity
    val list: List<FunItem> = list

    override fun onClick(v: View?) {
        val shareDialog = ShareDialog(
            activity,
            activity,
            R.style.DialogBottom,
            activity.headInfo!!.shareInfo,
            "2",
            "音乐首页",
            "",
            "")

        shareDialog.show()
    }
}
