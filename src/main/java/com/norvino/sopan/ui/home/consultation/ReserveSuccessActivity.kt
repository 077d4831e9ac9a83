/*
 * Confirms a booking and lets the user open the matching order. The start method stores the order
 * id in the intent, initView reads it back, and the button passes it to
 * ConsultOrPourOrderActivity.
 */
package com.norvino.sopan.ui.home.consultation

import android.content.Context
import android.content.Intent

import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.ui.me.consultorpour.ConsultOrPourOrderActivity

import kotlinx.android.synthetic.main.activity_reserve_success.*

class ReserveSuccessActivity : IActivity() {
    private var orderId: String = ""

    override fun initLayout() = R.layout.activity_reserve_success

    override fun initView() {
        // A missing extra leaves orderId empty rather than null.
        if (intent.getStringExtra("orderId") != null) {
            orderId = intent.getStringExtra("orderId")!!
        }
        btn_see.setOnClickListener {
            // Uses orderId as read in initView, which is empty if no extra was given.
            ConsultOrPourOrderActivity.start(this, 1.toString(), orderId)
        }
    }

    override fun onRequestData() {
    }


    companion object {
        fun start(context: Context, orderId: String) {
            val intent = Intent(context, ReserveSuccessActivity::class.java)
            intent.putExtra("orderId", orderId)
            context.startActivity(intent)
        }
    }
}
