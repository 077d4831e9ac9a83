package app.consult.dialog

import android.app.Activity
import app.common.core.dialog.ConfirmDialog

/** The resume is in review since submitAudit; step is the review step reached. */
class ReviewingDialog(activity: Activity, submitAudit: String?, step: Int) :
    ConfirmDialog(activity, "资料审核中（第${step}步），提交时间：" + (submitAudit ?: ""), 16f)
