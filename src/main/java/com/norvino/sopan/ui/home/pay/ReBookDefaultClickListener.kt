/*
 * Click handler that sends the success screen's doctor to ConsultantHomeActivity, then finishes
 * that screen.
 */
package com.norvino.sopan.ui.home.pay

import android.view.View

import com.norvino.sopan.ui.home.consultation.ConsultantHomeActivity
import com.zendemex.base.view.Button

import app.navigation.NavigationBuilder

class ReBookDefaultClickListener(
    private val button: Button,
    private val activity: EvaluationSuccessActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Reads doctorId from the activity at click time and passes the success screen's class
        // name as simpleName.
        NavigationBuilder.create()
            .withParam("doctorId", activity.doctorId)
            .withParam("simpleName", EvaluationSuccessActivity::class.java.name)
            .navigate(ConsultantHomeActivity::class.java.name, false, button.context)

        // Finishes the success screen after the navigate call.
        activity.finish()
    }
}
