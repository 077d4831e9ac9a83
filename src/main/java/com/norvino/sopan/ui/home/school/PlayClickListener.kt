/*
 * Handles a tap on a lesson's play control. If the activity reports the course as paid, it hides
 * the tapped view and either shows the subject's content under the lesson title (albumType 1) or
 * re-initialises the activity at the lesson's position. Otherwise it shows a toast saying the
 * course must be bought first.
 */
package com.norvino.sopan.ui.home.school

import android.text.TextUtils
import android.view.View
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.bean.SubjectDetailBean

class PlayClickListener(
    private val subject: SubjectDetailBean,
    private val activity: NewSchoolSubjectActivity,
    private val lesson: SubjectDetailBean
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (activity.isPaid()) {
            view.visibility = View.GONE
            if (activity.albumType == 1) {
                activity.setContentToView(subject, false, lesson.title)
            } else {
                // A blank position calls init with null, while a non-numeric position makes
                // parseInt throw NumberFormatException.
                if (TextUtils.isEmpty(lesson.position)) activity.init(false, null) else activity.init(
                    false, Integer.valueOf(
                        Integer.parseInt(lesson.position)
                    )
                )
            }
        } else {
            UIToast.show(activity, "需购买后，才可以播放该课程")
        }
    }
}
