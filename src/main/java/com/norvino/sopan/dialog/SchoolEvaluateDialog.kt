/*
 * Inflates the evaluate layout in onCreate and wires the submit button. The button reads the star
 * rating and the trimmed comment and checks both before calling submit. Input that fails the check
 * shows a toast and keeps the dialog open.
 */
package com.norvino.sopan.dialog

import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.R

/**
 * Evaluates a course: stars and a comment; submit hands both to the action and closes.
 */
class SchoolEvaluateDialog(context: Context, private val submit: (String, String) -> Unit) :
    AppCompatDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_school_evaluate)
        findViewById<TextView>(R.id.tv_evaluate_submit)?.setOnClickListener {
            // rating is a float cut down by toInt, so 3.5 gives 3 and 0.5 gives 0, which is then
            // refused as no score.
            val score = findViewById<RatingBar>(R.id.rb_evaluate)!!.rating.toInt()
            val content = findViewById<EditText>(R.id.et_evaluate)!!.text.toString().trim()
            // A comment of only spaces is empty after trim and is refused as well.
            if (score == 0 || content.isEmpty()) {
                UIToast.show(context, "请打分并填写评价")
            } else {
                submit(score.toString(), content)
                dismiss()
            }
        }
    }
}
