/*
 * A list row that shows one content item from a CmsContentVoBean: its title, its formatted
 * duration, a highlight when it is the current item, and an icon showing lock or trial state. Each
 * public setter returns the view so calls can be chained. setData must come before
 * setCurrentContentId and before any click, because both dereference mAlbumType with !!. setIsPay,
 * setPayType and setCurrentFree each rerun updateLockIcon, so the icon follows the latest access
 * state whatever order they are called in. The click handler checks the same conditions as the
 * icon before it runs the caller's action.
 */
package com.norvino.sopan.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

import app.common.StringUtils
import app.util.AnalyticsHelper

import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.R
import com.norvino.sopan.bean.CmsContentVoBean

import kotlinx.android.synthetic.main.item_child_subject.view.*

class SubjectSecondView : AbsLinearLayout {

    private var mPlaying: Boolean = false
    private var mCurrentFree: Boolean = false
    private var mIsPay: Boolean = false
    private var mAlbumType: CmsContentVoBean? = null
    // Starts at -1 rather than 0, so the pay-type-0 unlock in updateLockIcon and the click handler
    // does not apply until setPayType supplies 0.
    private var mPayType: Int = -1
    private var mCurrentContentId: String = ""
    // A value of 1 selects the school_test trial icon; any other value selects school_test_listen.
    private var playType: Int = 1

    constructor(context: Context) : super(context)

    override fun getLayout(inflater: LayoutInflater?): View {
       // The row is inflated without being attached; the !! throws if no inflater is passed.
       return inflater?.inflate(R.layout.item_child_subject,this, false)!!
    }

    override fun initView(view: View?) {
    }

    fun setData(data: CmsContentVoBean, playType: Int): SubjectSecondView {
        mAlbumType = data
        this.playType = playType
        updateLockIcon()
        return this
    }

    fun lightTitle(light: Boolean): SubjectSecondView {
        if (light) {
            // mPlaying takes the same value in both branches, so it always mirrors the highlight
            // colour.
            mPlaying = light
            tv_child_desc.setTextColor(ResourcesCompat.getColor(resources, R.color.color_b582ff, null))
        } else {
            mPlaying = light
            tv_child_desc.setTextColor(ResourcesCompat.getColor(resources, R.color.color_303030_70, null))
        }
        return this
    }

    fun setTitle(title: String?): SubjectSecondView {
        if (title != null && title.isNotEmpty() && title != "null"){
            tv_child_desc.text = title
        }
        return this
    }

    fun setCurrentContentId(contentId: String): SubjectSecondView {
        this.mCurrentContentId = contentId
        // The row is highlighted only when the given id equals the bound item's contentId; every
        // other row is dimmed, so calling this on each row moves the highlight.
        if (mCurrentContentId == mAlbumType!!.contentId) {
            mPlaying = true
            tv_child_desc.setTextColor(ResourcesCompat.getColor(resources, R.color.color_b582ff, null))
        } else {
            mPlaying = false
            tv_child_desc.setTextColor(ResourcesCompat.getColor(resources, R.color.color_303030_70, null))
        }
        return this
    }

    fun setDuration(duration: String?): SubjectSecondView {
        if (duration != null && duration.isNotEmpty()&& duration != "null") {
            tv_child_author_time.visibility = View.VISIBLE
            tv_child_author_time.text = formatTime(duration)
        }
        // This check is the exact complement of the one above, so the field is either shown with
        // text or hidden.
        if (duration == null || duration.isEmpty() || duration == "null") {
            tv_child_author_time.visibility = View.GONE
        }
        return this
    }

    // Formats a duration in seconds as minutes'seconds, each padded to two digits
    private fun formatTime(s: String?): String {
        val l = s?.parseFloat2Long()
        if (l != null) {
            // For minutes under 10 the minutes are zero-padded; for example 125 seconds gives m
            // "02" and s "05", which returns 02'05.
            if (l / 60 < 10) {
                val m = "0" + l / 60
                val s = if ((l % 60 < 10)) {
                    "0" + l % 60
                } else {
                    (l % 60).toString()
                }
                // Under 60 seconds the minutes part is "00"; for example 45 returns 00'45.
                return if (l / 60 > 0) {
                    "$m'$s"
                } else {
                    "00'$s"
                }
            } else {
                // At 10 minutes or more no padding is needed; for example 754 gives 12'34.
                val m = l / 60
                val s = if ((l % 60 < 10)) {
                    "0" + (l % 60)
                } else {
                    l % 60
                }
                return if (l / 60 > 0) {
                    "$m'$s"
                } else {
                    "00'$s"
                }
            }
        }
        return "00'00"
    }

    private fun String?.parseFloat2Long(): Long? {
       // Fractional input is truncated, so "90.7" becomes 90. Text that StringUtils treats as
       // empty or equal to "null" gives 0. Non-numeric text makes toFloat throw.
       return if (!StringUtils.isEmpty(this) && !StringUtils.isEqual("null", this)) this?.toFloat()?.toLong() else 0L
    }

    fun setAction(action: (cb: CmsContentVoBean) -> Unit): SubjectSecondView {
        root_child_layout.setOnClickListener {
            // Playback is allowed when the pay type is 0, the item is paid, the current item is
            // free, or the item's isFree is 1. Otherwise a toast appears, and neither the action
            // nor reportListen runs.
            if (mPayType == 0 || mIsPay) {
                action(mAlbumType!!)
                reportListen()
            } else {
                if (mCurrentFree) {
                    action(mAlbumType!!)
                    reportListen()
                } else if (mAlbumType!!.isFree == 1) {
                    action(mAlbumType!!)
                    reportListen()
                } else {
                    UIToast.show(context, "需购买后，才可以播放该课程")
                }
            }
        }
        return this
    }

    fun setIsPay(pay: Boolean): SubjectSecondView {
        this.mIsPay = pay
        updateLockIcon()
        return this
    }

    fun setPayType(payType: Int): SubjectSecondView {
        this.mPayType = payType
        updateLockIcon()
        return this
    }

    fun setCurrentFree(currentFree: Boolean): SubjectSecondView {
        this.mCurrentFree = currentFree
        updateLockIcon()
        return this
    }


    // Passing true hides the divider, for example on the last row of a list.
    fun setLastLineGone(hasVisibility: Boolean): SubjectSecondView {
        if (hasVisibility) {
            line.visibility = GONE
        } else {
            line.visibility = VISIBLE
        }
        return this
    }

    private fun updateLockIcon() {
        // Any of these conditions makes the content playable, so no icon is shown.
        if (mPayType == 0 || mCurrentFree || mIsPay) {
            iv_child_test_lock.visibility = View.GONE
        } else {
            if (mAlbumType?.isFree == 1) {
                iv_child_test_lock.visibility = View.VISIBLE
                iv_child_test_lock.setImageDrawable(ResourcesCompat.getDrawable(resources, if (playType != 1) R.drawable.school_test_listen else R.drawable.school_test, null))
            } else if (mAlbumType?.freeDuration!! > 0) {
                iv_child_test_lock.visibility = View.VISIBLE
                iv_child_test_lock.setImageDrawable(ResourcesCompat.getDrawable(resources, if (playType != 1) R.drawable.school_test_listen else R.drawable.school_test, null))
            } else {
                // A row with no free access at all gets the lock icon.
                iv_child_test_lock.visibility = View.VISIBLE
                iv_child_test_lock.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.lock, null))
            }
        }
    }

    // Records the album id, content id and isFree flag of each play that the click handler allows.
    private fun reportListen() {
        val map = HashMap<String, Any>()
        map["album_id"] = mAlbumType!!.albumId
        map["capture_id"] = mAlbumType!!.contentId
        map["is_try_listen"] = mAlbumType!!.isFree
        AnalyticsHelper.trackEvent(context, "", map)
    }

}
