package app.consult.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import app.consult.order.form.ConsultTypeSelectAction
import com.norvino.sopan.R
import com.norvino.sopan.ui.home.consultation.widget.ConsultBottomItemView

/**
 * Bottom list of a consultant's service types (or long-service discounts); a row tap hands its
 * name on.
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

    /** Rows of names; a tap hands its name to action and closes the dialog. */
    fun setItems(names: List<String>, action: (String) -> Unit) {
        container.removeAllViews()
        names.forEachIndexed { index, name ->
            container.addView(ConsultBottomItemView(context).hideDivider(index == names.size - 1).setTitle(name) {
                action(name)
                dismiss()
            })
        }
    }
}
