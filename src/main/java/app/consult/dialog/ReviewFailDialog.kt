package app.consult.dialog

import android.app.Activity
import app.common.core.dialog.ConfirmDialog

/** The review failed, with the reviewer's note; confirm opens the resume again. */
class ReviewFailDialog(activity: Activity, summary: String?) :
    ConfirmDialog(activity, "审核未通过：" + (summary ?: ""), "取消", "去修改", 16f)
