package app.consult.dialog

import android.app.Activity
import app.common.core.dialog.ConfirmDialog

/** Tells the counsellor that the resume is submitted and waits for review. */
class CommitReviewDialog(activity: Activity) : ConfirmDialog(activity, "资料已提交，请耐心等待审核", 16f)
