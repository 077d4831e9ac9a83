/*
 * Dialog with a message and two buttons whose labels come from the caller; the second constructor
 * supplies default cancel and confirm labels. The layout is inflated and filled in onCreate. The
 * listener is read when confirm is tapped, so it can be set any time before then.
 */
package app.common.core.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.norvino.sopan.R

/**
 * A message with a cancel and a confirm button; confirm runs the listener, then both close the
 * dialog.
 */
open class ConfirmDialog(
    activity: Activity,
    private val message: String?,
    private val cancelText: String,
    private val confirmText: String,
    private val textSize: Float
) : Dialog(activity) {

    constructor(activity: Activity, message: String?, textSize: Float) : this(activity, message, "取消", "确定", textSize)

    /**
     * When this is null, confirm only closes the dialog.
     */
    private var confirmListener: (() -> Unit)? = null

    fun setOnConfirmListener(listener: () -> Unit) {
        confirmListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        findViewById<TextView>(R.id.tv_message).also {
            it.text = message
            it.textSize = textSize
        }
        findViewById<TextView>(R.id.btn_cancel).also {
            it.text = cancelText
            it.setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.btn_ok).also {
            it.text = confirmText
            it.setOnClickListener {
                // The listener runs before dismiss, so the dialog is still showing while it runs.
                confirmListener?.invoke()
                dismiss()
            }
        }
    }
}
