package app.consult.dialog

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatTextView
import com.norvino.sopan.R

/**
 * Asks the user to allow notifications: "去开启" runs the open action, "暂不" the cancel one and
 * closes the dialog.
 */
class NotificationDialog(context: Context, private val open: () -> Unit, private val cancel: (() -> Unit)?) :
    AppCompatDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_notification)
        findViewById<AppCompatTextView>(R.id.tv_open)?.setOnClickListener {
            open.invoke()
        }
        findViewById<AppCompatTextView>(R.id.tv_cancel)?.setOnClickListener {
            cancel?.invoke()
            dismiss()
        }
    }
}
