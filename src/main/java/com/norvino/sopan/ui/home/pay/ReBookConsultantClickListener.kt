/*
 * Click handler that opens ConsultantHomeActivity for the success screen's doctor, then finishes
 * that screen.
 */
package com.norvino.sopan.ui.home.pay

import android.view.View

import com.norvino.sopan.ui.home.consultation.ConsultantHomeActivity
import com.zendemex.base.view.Button

import app.navigation.NavigationBuilder

class ReBookConsultantClickListener(
    private val button: Button,
    private val activity: EvaluationSuccessActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // doctorId is read when the click happens, after initView has set it; simpleName carries
        // the success screen's class name.
        NavigationBuilder.create()
            .withParam("doctorId", activity.doctorId)
            .withParam("simpleName", EvaluationSuccessActivity::class.java.name)
            .navigate(ConsultantHomeActivity::class.java.name, false, button.context)

        // Closes the success screen once navigation has been requested.
        activity.finish()
    }
}
