/*
 * Bottom dialog listing three audio quality labels. The label stored under Music_Mode gets a check
 * mark, and a tap stores the chosen label and closes the dialog.
 */
package app.consult.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrorel.basic.cache.UserDefaults
import com.norvino.sopan.R

/**
 * 音乐播放页的"更多"：选择音质，PlayService 播放下一首时按 Music_Mode 取地址
 */
class MoreDialog(activity: Activity) : Dialog(activity, R.style.DialogBottom) {

    init {
        val list = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
        }
        // When nothing is stored, the high-quality label counts as current.
        val current = UserDefaults.getInstance().getValue("Music_Mode", "高品质音质")
        for (mode in arrayOf("普通音质", "高品质音质", "无损音质")) {
            list.addView(TextView(activity).apply {
                text = if (mode == current) "$mode ✓" else mode
                gravity = Gravity.CENTER
                // Padding is in pixels, so its size changes with screen density.
                setPadding(0, 40, 0, 40)
                setOnClickListener {
                    // The label text itself is the stored value, so renaming an option changes
                    // what is saved.
                    UserDefaults.getInstance().setValue("Music_Mode", mode)
                    dismiss()
                }
            })
        }
        setContentView(list)
        window?.setGravity(Gravity.BOTTOM)
    }
}
