/*
 * Shows the counsellor's resume as one list of tappable rows, rebuilt from scratch on each call to
 * showResume. initView draws the bare section rows before any resume exists. onResume asks the
 * view model for the resume, and each value it posts redraws the list. Every section gets a row
 * that opens its form with position -1, then one row per entry stored under that section's key in
 * entryKeys, which opens the same form at that entry's index. The basic info and expertise rows
 * ignore the position they are given.
 */
package com.zendemex.ws.ui.applyconsult

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.ui.me.vm.UserCenterViewModel
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonObject

/** The counsellor's resume: a row per section and per stored entry, each opening its form. */
class MyResumeActivityTwo : IActivity() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MyResumeActivityTwo::class.java))
        }
    }

    override fun initLayout(): Int = R.layout.activity_my_resume_two

    /**
     * Scoped to this activity, so the resume LiveData lives as long as the screen.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(UserCenterViewModel::class.java) }

    /** The resume's list of each kind of entry, by the title of the form that adds it. */
    private val entryKeys = mapOf(
        AddPlatformDrSuperviseEduActivity.TYPE_EDUCATION to "educations",
        AddCaseTrainingServiceCertificateActivity.TYPE_TRAINING_EXPERIENCE to "trainingExperience",
        AddCaseTrainingServiceCertificateActivity.TYPE_SERVICE_DURATION to "consultantServiceDuration",
        AddCaseTrainingServiceCertificateActivity.TYPE_CASE to "record",
        AddCaseTrainingServiceCertificateActivity.TYPE_CERTIFICATE to "certificates",
        AddPlatformDrSuperviseEduActivity.TYPE_SUPERVISE to "supervisoryExperience",
        AddPlatformDrSuperviseEduActivity.TYPE_OTHER_PLATFORM to "otherTogetherPlatformInfos",
        AddPlatformDrSuperviseEduActivity.TYPE_COOPERATION to "togetherPsychiatrists"
    )

    override fun initView() = showResume(null)

    override fun initViewModelAction() {
        super.initViewModelAction()
        viewModel.resume.observe(this, Observer { showResume(it) })
    }

    override fun onResume() {
        super.onResume()
        // Requested on every resume, so entries added or changed in a form appear once the user
        // comes back.
        viewModel.getResume()
    }

    /** Each section opens its form for a new entry; each stored entry opens it at its index. */
    private fun showResume(resume: JsonObject?) {
        val items = findViewById<LinearLayout>(R.id.ll_resume_items)
        // Old rows are removed first, since each call adds every row again.
        items.removeAllViews()
        // A linked map keeps the rows in this written order. Each value receives the position
        // handed to its form.
        val sections = linkedMapOf<String, (Int) -> Unit>(
            "基本信息" to { MyModifyUserInfoActivity.start(this) },
            "擅长领域" to { AddExpertiseAreasActivity.start(this) },
            AddPlatformDrSuperviseEduActivity.TYPE_EDUCATION to { startPlatform(AddPlatformDrSuperviseEduActivity.TYPE_EDUCATION, it) },
            AddCaseTrainingServiceCertificateActivity.TYPE_TRAINING_EXPERIENCE to { startCase(AddCaseTrainingServiceCertificateActivity.TYPE_TRAINING_EXPERIENCE, it) },
            AddCaseTrainingServiceCertificateActivity.TYPE_SERVICE_DURATION to { startCase(AddCaseTrainingServiceCertificateActivity.TYPE_SERVICE_DURATION, it) },
            AddCaseTrainingServiceCertificateActivity.TYPE_CASE to { startCase(AddCaseTrainingServiceCertificateActivity.TYPE_CASE, it) },
            AddCaseTrainingServiceCertificateActivity.TYPE_CERTIFICATE to { startCase(AddCaseTrainingServiceCertificateActivity.TYPE_CERTIFICATE, it) },
            AddPlatformDrSuperviseEduActivity.TYPE_SUPERVISE to { startPlatform(AddPlatformDrSuperviseEduActivity.TYPE_SUPERVISE, it) },
            AddPlatformDrSuperviseEduActivity.TYPE_OTHER_PLATFORM to { startPlatform(AddPlatformDrSuperviseEduActivity.TYPE_OTHER_PLATFORM, it) },
            AddPlatformDrSuperviseEduActivity.TYPE_COOPERATION to { startPlatform(AddPlatformDrSuperviseEduActivity.TYPE_COOPERATION, it) }
        )
        sections.forEach { (title, open) ->
            addItem(items, title) { open(-1) }
            // A null resume, or one without that key's array, adds no entry rows. For example,
            // with two objects under "record", the case section gets rows that open its form at 0
            // and 1.
            resume?.getAsJsonArray(entryKeys[title] ?: "")?.forEachIndexed { index, entry ->
                // an entry shows its first field that holds a text
                val label = entry.asJsonObject.entrySet().map { it.value }
                    .firstOrNull { it.isJsonPrimitive && it.asString.isNotBlank() }?.asString
                // An entry with no non-blank text field is labelled with its section title. For
                // example, {"id": 3, "name": "A"} is labelled "3", because the number is the first
                // non-blank primitive.
                addItem(items, label ?: title) { open(index) }
            }
        }
    }

    private fun addItem(items: LinearLayout, title: String, open: () -> Unit) {
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params and is added exactly once below.
        val item = layoutInflater.inflate(R.layout.item_resume_section, items, false) as TextView
        item.text = title
        item.setOnClickListener { open() }
        items.addView(item)
    }

    /**
     * Both helpers pass the section title as the form's type, with the position chosen in
     * showResume.
     */
    private fun startCase(type: String, position: Int) = AddCaseTrainingServiceCertificateActivity.start(this, type, position)

    private fun startPlatform(type: String, position: Int) = AddPlatformDrSuperviseEduActivity.start(this, type, position)

    override fun onRequestData() {
    }
}
