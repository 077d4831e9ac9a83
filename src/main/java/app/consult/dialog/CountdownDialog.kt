/*
 * Dialog asking whether to leave an unpaid order, with a countdown text updated each second.
 * setCountdown starts a CountDownTimer toward the deadline, and any dismissal cancels it. The
 * leave button also finishes the host when the context is an Activity.
 */
package app.consult.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.norvino.sopan.R

/**
 * Asks before leaving an unpaid order, counting down to its deadline; leaving closes the page.
 */
class CountdownDialog(context: Context) : Dialog(context, R.style.BaseDialog) {

    private val tipView = TextView(context).apply { setTextColor(Color.parseColor("#FF303030")) }
    private var timer: CountDownTimer? = null

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(tipView)
            addView(Button(context).apply {
                text = "继续支付"
                setOnClickListener { dismiss() }
            })
            addView(Button(context).apply {
                text = "确认离开"
                setOnClickListener {
                    // Dismiss runs first, so its listener cancels the timer before the activity
                    // finishes.
                    dismiss()
                    (context as? Activity)?.finish()
                }
            })
        })
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This stops ticks from writing to a hidden view, whichever button or back press closed
        // the dialog.
        setOnDismissListener { timer?.cancel() }
    }

    /** overTime is the order's deadline in epoch ms. */
    fun setCountdown(overTime: Long) {
        // Cancelling first stops two timers from writing the text at once when the deadline is set
        // again.
        timer?.cancel()
        // A deadline already past gives a duration of zero or less, and the timer goes straight to
        // onFinish.
        timer = object : CountDownTimer(overTime - System.currentTimeMillis(), 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // For example, 125000 ms left gives 125 s, shown as 2分5秒; any part below a second
                // is dropped.
                val seconds = millisUntilFinished / 1000
                tipView.text = "订单将在${seconds / 60}分${seconds % 60}秒后取消，确定离开吗？"
            }

            override fun onFinish() {
                tipView.text = "订单已取消"
            }
        }.start()
    }
}
