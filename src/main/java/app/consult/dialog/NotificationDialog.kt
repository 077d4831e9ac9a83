package app.consult.dialog

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import g.r.a.playback.DialogDismissListener
import com.norvino.sopan.R

/**
 * Asks the user to allow notifications: "去开启" runs the open action, "暂不" the cancel one and
 * closes the dialog.
 */
class NotificationDialog(context: Context, private val open: () -> Unit, private val cancel: (() -> Unit)?) :
    AppCompatDialog(context) {

    private var message: String? = null
    private var dismissListener: DialogDismissListener? = null

    /** A confirmation asking message; its confirm entry tells the dismiss listener. */
    constructor(context: Context, message: String) : this(context, {}, null) {
        this.message = message
    }

    fun setDismissListener(listener: DialogDismissListener) {
        dismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_notification)
        message?.let { findViewById<TextView>(R.id.tv_message)?.text = it }
        findViewById<AppCompatTextView>(R.id.tv_open)?.setOnClickListener {
            open.invoke()
            dismissListener?.let {
                it.dismiss()
                dismiss()
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_cancel)?.setOnClickListener {
            cancel?.invoke()
            dismiss()
        }
    }
}
