package com.zendemex.ws.ui.applyconsult

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity

/** The counsellor's resume: one entry per section, each opening its form. */
class MyResumeActivityTwo : IActivity() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MyResumeActivityTwo::class.java))
        }
    }

    override fun initLayout(): Int = R.layout.activity_my_resume_two

    override fun initView() {
        val items = findViewById<LinearLayout>(R.id.ll_resume_items)
        val sections = linkedMapOf<String, () -> Unit>(
            "基本信息" to { MyModifyUserInfoActivity.start(this) },
            "擅长领域" to { AddExpertiseAreasActivity.start(this) },
            AddPlatformDrSuperviseEduActivity.TYPE_EDUCATION to { startPlatform(AddPlatformDrSuperviseEduActivity.TYPE_EDUCATION) },
            AddCaseTrainingServiceCertificateActivity.TYPE_TRAINING_EXPERIENCE to { startCase(AddCaseTrainingServiceCertificateActivity.TYPE_TRAINING_EXPERIENCE) },
            AddCaseTrainingServiceCertificateActivity.TYPE_SERVICE_DURATION to { startCase(AddCaseTrainingServiceCertificateActivity.TYPE_SERVICE_DURATION) },
            AddCaseTrainingServiceCertificateActivity.TYPE_CASE to { startCase(AddCaseTrainingServiceCertificateActivity.TYPE_CASE) },
            AddCaseTrainingServiceCertificateActivity.TYPE_CERTIFICATE to { startCase(AddCaseTrainingServiceCertificateActivity.TYPE_CERTIFICATE) },
            AddPlatformDrSuperviseEduActivity.TYPE_SUPERVISE to { startPlatform(AddPlatformDrSuperviseEduActivity.TYPE_SUPERVISE) },
            AddPlatformDrSuperviseEduActivity.TYPE_OTHER_PLATFORM to { startPlatform(AddPlatformDrSuperviseEduActivity.TYPE_OTHER_PLATFORM) },
            AddPlatformDrSuperviseEduActivity.TYPE_COOPERATION to { startPlatform(AddPlatformDrSuperviseEduActivity.TYPE_COOPERATION) }
        )
        sections.forEach { (title, open) ->
            val item = layoutInflater.inflate(R.layout.item_resume_section, items, false) as TextView
            item.text = title
            item.setOnClickListener { open() }
            items.addView(item)
        }
    }

    private fun startCase(type: String) = AddCaseTrainingServiceCertificateActivity.start(this, type, -1)

    private fun startPlatform(type: String) = AddPlatformDrSuperviseEduActivity.start(this, type, -1)

    override fun onRequestData() {
    }
}
