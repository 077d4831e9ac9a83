package app.consult.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import app.consult.order.form.ConsultTypeSelectAction
import com.norvino.sopan.R

/**
 * Bottom list of a consultant's service types; a row tap hands its name to the select action.
 */
class ConsultTypeDialog(context: Context) : Dialog(context, R.style.BaseDialog) {

    private val container = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
    }

    init {
        setContentView(container)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
    }

    fun setOnSelectListener(action: ConsultTypeSelectAction) {
        action.form.bindServiceItemData(container, action.names, action)
    }
}
