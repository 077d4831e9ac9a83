/*
 * Shows the result of a finished evaluation and offers two follow-up actions. start passes
 * doctorId and type as extras, and initView reads them back. The type then sets the text and click
 * handler of the "again" button, and the second button opens EvaluationListActivity. Each
 * follow-up closes this screen.
 */
package com.norvino.sopan.ui.home.pay

import android.content.Context
import android.content.Intent

import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.ui.home.consultation.EvaluationListActivity
import com.norvino.sopan.ui.more.CommonFragmentActivity
import com.zendemex.base.view.Button

class EvaluationSuccessActivity : IActivity() {

    // 咨询类型
    private var type: String = ""

    /**
     * Internal rather than private so the re-book click listeners can read it when a click
     * happens.
     */
    internal var doctorId: String = ""

    companion object {
        fun start(context: Context,
                  doctorId: String,
                  type: String) {
            val intent = Intent(context, EvaluationSuccessActivity::class.java)
            intent.putExtra("doctorId", doctorId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * 布局ID
     */
    override fun initLayout(): Int = R.layout.activity_evaluation_success

    override fun initView() {
        intent.getStringExtra("type")?.let {
            type = it
        }
        intent.getStringExtra("doctorId")?.let {
            doctorId = it
        }
        // Type "1" and any unmatched type re-book through ConsultantHomeActivity, type "2" gets a
        // listener that ignores clicks, and type "3" opens CommonFragmentActivity with
        // "psychologicalfg".
        when(type) {
            "1" -> {
                findViewById<Button>(R.id.btn_again).apply {
                    text = "再次预约咨询师"
                    // Inside apply, this is the Button, and the listener uses its context to
                    // navigate.
                    setOnClickListener(ReBookConsultantClickListener(this,this@EvaluationSuccessActivity))
                }
            }
            "2" -> {
                findViewById<Button>(R.id.btn_again).apply {
                    text = "再次预约倾听师"
                    setOnClickListener(NoOpClickListener)
                }
            }
            "3" -> {
                findViewById<Button>(R.id.btn_again).apply {
                    text = "再次测试"
                    setOnClickListener {
                        CommonFragmentActivity.start(this@EvaluationSuccessActivity, "psychologicalfg")
                        finish()
                    }
                }
            }
            else -> {
                findViewById<Button>(R.id.btn_again).apply {
                    text = "再次预约咨询师"
                    setOnClickListener(ReBookDefaultClickListener(this,this@EvaluationSuccessActivity))
                }
            }
        }

        // Passes doctorId and type to the evaluation list, then closes this screen.
        findViewById<Button>(R.id.btn_see_evaluation).setOnClickListener {
            EvaluationListActivity.start(this@EvaluationSuccessActivity,doctorId, type)
            finish()
        }

    }

    override fun onRequestData() {
    }

}
