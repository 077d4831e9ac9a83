package com.norvino.sopan.base

import android.view.View
import com.norvino.sopan.R
import com.norvino.sopan.bean.FunItem
import com.zendemex.base.bean.ShareInfoBean
import com.zendemex.base.dialog.ShareDialog

/**
 * Opens the share dialog using the activity's current headInfo.shareInfo, read at click time.
 * headInfo must be non-null when clicked; the card pages attach this only while shareInfo is
 * non-empty.
 */
class ShareClickListener(
    val item: FunItem,
    val index: Int,
    val activity: IActivity,
    val list: List<*>,
    private val shareInfo: () -> List<ShareInfoBean>?
) : View.OnClickListener {

    constructor(item: FunItem, index: Int, activity: ICommonCardActivity<*>, list: List<*>) :
            this(item, index, activity, list, { activity.headInfo!!.shareInfo })

    constructor(item: FunItem, position: Int, activity: ITabCardActivity<*>, list: List<FunItem>) :
            this(item, position, activity, list, { activity.headInfo!!.shareInfo })

    override fun onClick(v: View?) {
        val dialog = ShareDialog(
            activity, activity, R.style.DialogBottom, shareInfo(), "2", "音乐首页", "", ""
        )
        dialog.show()
    }
}
