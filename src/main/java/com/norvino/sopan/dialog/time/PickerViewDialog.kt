package com.norvino.sopan.dialog.time

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup

/** A bottom sheet for the pickers; the caller sets its content. */
class PickerViewDialog(activity: Activity) : Dialog(activity) {

    override fun show() {
        super.show()
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
