package app.consult.dialog

import android.app.Activity
import app.common.core.dialog.ConfirmDialog

/** Asks the counsellor to complete the resume; confirm opens it. */
class CompleteInfoDialog(activity: Activity) : ConfirmDialog(activity, "请完善您的个人资料", "稍后", "去完善", 16f)
