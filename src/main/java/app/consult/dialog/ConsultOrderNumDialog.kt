/*
 * Dialog built in code from a numeric field and a confirm button. setOrderNum prefills the field,
 * and confirm copies a valid count into the target TextView before closing.
 */
package app.consult.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.norvino.sopan.R

/**
 * Edits the order count: a positive number confirmed here is written into target.
 */
class ConsultOrderNumDialog(context: Context, private val target: TextView) :
    Dialog(context, R.style.BaseDialog) {

    private val numView = EditText(context).apply {
        // TYPE_CLASS_NUMBER gives a digits-only keyboard with no sign or decimal point.
        inputType = InputType.TYPE_CLASS_NUMBER
        gravity = Gravity.CENTER
    }

    init {
        val confirm = Button(context).apply {
            text = "确定"
            setOnClickListener {
                val num = numView.text.toString().toIntOrNull()
                // Empty text, values beyond Int range and 0 all leave target unchanged. For
                // example, "05" writes "5". The dialog closes in every case.
                if (num != null && num > 0) {
                    target.text = num.toString()
                }
                dismiss()
            }
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(numView)
            addView(confirm)
        })
        // Makes the window full width, with its height wrapping the field and the button.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setOrderNum(orderNum: String) {
        numView.setText(orderNum)
    }
}
