package com.norvino.sopan.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.norvino.sopan.R

/**
 * A message with cancel and confirm; confirm runs the given action.
 */
class SimpleAlertDialog(context: Context, message: String, confirm: () -> Unit) :
    Dialog(context, R.style.BaseDialog) {

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(TextView(context).apply {
                text = message
                setTextColor(Color.parseColor("#FF303030"))
            })
            addView(LinearLayout(context).apply {
                addView(Button(context).apply {
                    text = "取消"
                    setOnClickListener { dismiss() }
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(Button(context).apply {
                    text = "确定"
                    setOnClickListener { confirm() }
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            })
        })
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
