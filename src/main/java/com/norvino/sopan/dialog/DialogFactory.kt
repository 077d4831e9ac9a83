package com.norvino.sopan.dialog

import android.app.Activity
import android.content.Context
import app.common.core.dialog.ConfirmDialog
import app.consult.dialog.HomeAdvDialog
import app.consult.dialog.NotificationDialog
import app.consult.dialog.PrivacyDialog

/**
 * Builds and shows the app's dialogs.
 */
object DialogFactory {

    /** Asks before an order's time is changed; confirm runs block. */
    fun createModifyConfirmDialog(activity: Activity, block: () -> Unit): ConfirmDialog {
        return ConfirmDialog(activity, "预约时间只能修改一次，确定修改吗？", 16f).also {
            it.setOnConfirmListener(block)
            it.show()
        }
    }

    /**
     * The agreements at first launch: register and privacy open the agreements, agree accepts.
     * The dialog is shown first, as its actions bind to views made on create.
     */
    fun showPrivacyDialog(
        context: Context,
        register: () -> Unit,
        privacy: () -> Unit,
        agree: () -> Unit,
        cancel: () -> Unit
    ): PrivacyDialog {
        return PrivacyDialog(context).also { it.show() }
            .addRegisterAction(register)
            .addPrivacyAction(privacy)
            .addAgreeAction(agree)
            .addCancelAction(cancel)
    }

    /** A home advert; a tap on the image runs block. */
    fun showHomeAdvDialog(context: Context, imageUrl: String, scheme: String, block: () -> Unit): HomeAdvDialog {
        return HomeAdvDialog(context, imageUrl, scheme).also {
            it.show()
            it.setClickImageListener(block)
        }
    }

    /** Asks to allow notifications; open runs on "去开启", cancel on "暂不". */
    fun showNotificationDialog(context: Context, open: () -> Unit, cancel: (() -> Unit)?): NotificationDialog {
        return NotificationDialog(context, open, cancel).also { it.show() }
    }

    /** Asks for a course evaluation; submit gets the stars and the comment. */
    fun showEvaluate(context: Context, submit: (String, String) -> Unit): SchoolEvaluateDialog {
        return SchoolEvaluateDialog(context, submit).also { it.show() }
    }
}
