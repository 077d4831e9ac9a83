/*
 * Renders one first-level row of a subject list: a title, a formatted duration, a lock or trial
 * badge and an optional collapsible list of SubjectSecondView children. Callers configure it
 * through chained setters that each return the view. Pay type, paid flag, free flag and album type
 * live in fields, and setLock re-evaluates them whenever one changes. addChildView copies the
 * current pay state into newly built children, so that state should be set first; only
 * setCurrentFree and lightTitle(String) push later changes down to existing children. A click
 * either expands or collapses the children or, for a leaf row, passes the content to the action
 * when access rules allow.
 */
package com.norvino.sopan.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

import app.common.StringUtils
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.R
import com.norvino.sopan.bean.CmsContentVoBean

class SubjectFirstView(context: Context) : AbsLinearLayout(context) {
    private var mPlaying: Boolean = false
    private var mCurrentFree = false
    private var mIsPay: Boolean = false
    private var mCmsData: CmsContentVoBean? = null
    private var mChildAction: ((CmsContentVoBean) -> Unit)? = null
    /**
     * Starts at -1. Only 0 bypasses the access checks in setLock and setAction, so an unset pay
     * type is treated like a paid one.
     */
    private var mPayType: Int = -1
    /**
     * Child rows built by addChildView, kept so the free flag and the current content id can be
     * forwarded to them.
     */
    private var mChildView = ArrayList<SubjectSecondView>()
    /**
     * 1 selects the school_test trial badge in setLock; any other value selects
     * school_test_listen.
     */
    private var mAlbumType: Int = 1 // 专辑类型
    /**
     * Last id passed to lightTitle(String), handed to children built later in addChildView so they
     * can match it too.
     */
    private var mCurrentContentId: String = ""

    /**
     * The badge shows only when the pay type is not 0 and the content is neither currently free
     * nor paid. In that case the item gets the trial badge if isFree() is 1 or freeDuration is
     * positive, and the plain lock otherwise; in every other case the badge is hidden.
     */
    private fun setLock() {
        if (mPayType != 0 && !mCurrentFree && !mIsPay) {
            // 展示锁
            if (mCmsData != null && mCmsData?.isFree() == 1) {
                findViewById<AppCompatImageView>(R.id.iv_test_lock).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_test_lock).setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        if (mAlbumType == 1) R.drawable.school_test else R.drawable.school_test_listen,
                        null
                    )
                )
            } else if (mCmsData?.freeDuration!! > 0L) {
                findViewById<AppCompatImageView>(R.id.iv_test_lock).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_test_lock).setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        if (mAlbumType == 1) R.drawable.school_test else R.drawable.school_test_listen,
                        null
                    )
                )
            } else {
                findViewById<AppCompatImageView>(R.id.iv_test_lock).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_test_lock).setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.lock,
                        null
                    )
                )
            }
        } else {
            findViewById<AppCompatImageView>(R.id.iv_test_lock).visibility = View.GONE
        }
    }

    /**
     * Empty input or the literal text "null" yields 0; anything else is parsed as a float and
     * truncated, so "12.9" gives 12.
     */
    private fun parseFloat2Long(fl: String?): Long? {
        return if (StringUtils.isEmpty(fl) || StringUtils.isEqual("null", fl) == true) {
            0L
        } else {
            fl?.toFloat()?.toLong()
        }
    }

    /**
     * Formats seconds as minutes'seconds with two-digit padding: "125.5" becomes 125, which is
     * minute 2 and second 5, giving "02'05"; 45 gives "00'45". Minutes of 100 or more keep all
     * their digits, and a null parse result gives "00'00".
     */
    private fun setDuration(duration: String?): String {
        val time = this.parseFloat2Long(duration)
        val value = if (time != null) {
            val minute = if (time / 60 < 10) {
                "0" + time / 60
            } else {
                "" + time / 60
            }
            val second = if (time % 60 < 10) {
                "0" + time % 60
            } else {
                "" + time % 60
            }

            if (time / 60 > 0) {
                "$minute'$second"
            } else {
                "00'$second"
            }
        } else {
            "00'00"
        }
        return value
    }
    /**
     * Both values feed setLock, so the badge is refreshed right after they are stored.
     */
    fun setData(data: CmsContentVoBean, albumType: Int) = this.apply {
        this.mCmsData = data
        this.mAlbumType = albumType
        setLock()
    }
    /**
     * Refreshes only this row's badge; children already built keep the paid flag they got in
     * addChildView.
     */
    fun setIsPay(pay: Boolean) = this.apply {
        this.mIsPay = pay
        setLock()
    }
    fun setPayType(payType: Int) = this.apply {
        this.mPayType = payType
        setLock()
    }
    override fun initView(view: View?) {

    }

    /**
     * Inflates with attachToRoot false, so the returned view is not added to this layout here.
     */
    override fun getLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.item_vertical_subject2, this, false)!!
    }

    fun hideArrow() = this.apply {
        findViewById<AppCompatImageView>(R.id.iv_arr).visibility = View.GONE
    }

    fun setChildAction(action: (CmsContentVoBean) -> Unit) = this.apply {
        mChildAction = action
    }

    /**
     * Shows the formatted duration for real values and hides the field for null, empty or the text
     * "null".
     */
    fun setTime(time: String?) = this.apply {
        if (!time.isNullOrEmpty() && time != "null") {
            findViewById<AppCompatTextView>(R.id.tv_author_time).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_author_time).text = this.setDuration(time)
        }
        if (time.isNullOrEmpty() || time == "null") {
            findViewById<AppCompatTextView>(R.id.tv_author_time).visibility = View.GONE
        }
    }

    fun lightTitle(light: Boolean) = this.apply {
        if (light) {
            // 高亮
            mPlaying = true
            findViewById<AppCompatTextView>(R.id.tv_desc).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.color_b582ff,
                    null
                )
            )
        } else {
            // 取消浅紫
            mPlaying = false
            findViewById<AppCompatTextView>(R.id.tv_desc).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.color_303030_70,
                    null
                )
            )
        }
    }

    /**
     * Needs setData first, because mCmsData is dereferenced. When the id does not match this row,
     * the row turns grey and the id goes to every existing child so a child can highlight itself;
     * on a match the children are not updated.
     */
    fun lightTitle(contentId: String) = this.apply {
        // 如果第一层的contentId 和当前点击的contentId一致，则展示紫色，否则就取消紫色
        mCurrentContentId = contentId
        if (contentId == mCmsData!!.contentId) {
            mPlaying = true
            findViewById<AppCompatTextView>(R.id.tv_desc).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.color_b582ff,
                    null
                )
            )
        } else {
            mPlaying = false
            findViewById<AppCompatTextView>(R.id.tv_desc).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.color_303030_70,
                    null
                )
            )
            // 递归修改
            for (itemView in mChildView) {
                itemView.setCurrentContentId(mCurrentContentId)
            }
        }
    }

    /**
     * Each call installs a new listener on ll_root. When children are present, a click toggles the
     * child list and flips the arrow between 0 and 180 degrees.
     */
    fun setAction(action: (CmsContentVoBean) -> Unit) = this.apply {
        findViewById<LinearLayout>(R.id.ll_root).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_child_view).childCount > 0) {
                if (findViewById<LinearLayout>(R.id.ll_child_view).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.ll_child_view).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_arr).rotation = 0f
                } else {
                    findViewById<LinearLayout>(R.id.ll_child_view).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_arr).rotation = 180f
                }
            } else {
                // Leaf row: when the pay type is not 0 and the content is not paid for, the action
                // runs only if the content is currently free or isFree() is 1; otherwise a
                // purchase-required toast appears.
                if (mPayType != 0 && !mIsPay) {
                    if (mCurrentFree) {
                        action(mCmsData!!)
                    } else if(mCmsData!!.isFree() == 1) {
                        action(mCmsData!!)
                    } else {
                        UIToast.show(context, "需购买后，才可以播放该课程")
                    }
                } else {
                    action(mCmsData!!)
                }
            }
        }
    }

    /**
     * Unlike setIsPay and setPayType, this also pushes the flag down to each existing child.
     */
    fun setCurrentFree(currentFree: Boolean) = this.apply {
        mCurrentFree = currentFree
        setLock()
        for (itemView in this.mChildView) {
            itemView.setCurrentFree(currentFree)
        }
    }

    /**
     * Null or empty data only hides the child container and leaves any earlier children in
     * mChildView.
     */
    fun addChildView(data: List<CmsContentVoBean>?) = this.apply {
        if (data.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_child_view).visibility = View.GONE
        } else {
            // A parent row shows neither its own duration nor a badge, but a later setter that
            // calls setLock can show the badge again.
            findViewById<AppCompatTextView>(R.id.tv_author_time).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.iv_test_lock).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_child_view).visibility = View.VISIBLE
            // The list and the container are both cleared before rebuilding, which keeps them in
            // step across repeated calls.
            mChildView.clear()
            findViewById<LinearLayout>(R.id.ll_child_view).removeAllViews()
            for ((index, item) in data.withIndex()) {
                // Each child gets the pay state, album type and current content id as they stand
                // now. It also gets a two-digit index prefix such as "03 Title", its first video's
                // first duration, and a flag that hides the divider on the last item.
                val itemView = SubjectSecondView(context)
                    .setData(item, mAlbumType)
                    .setIsPay(mIsPay)
                    .setCurrentFree(this.mCurrentFree)
                    .setPayType(mPayType)
                    .setDuration(item.videos?.firstOrNull()?.info?.firstOrNull()?.duration)
                    .setTitle("${getPosition(index + 1)} ${item.title}")
                    .setLastLineGone(index == data.size - 1)
                    .setCurrentContentId(mCurrentContentId)
                    .setAction {
                        // mChildAction is read at click time, so setChildAction may be called
                        // before or after this.
                        mChildAction?.invoke(it)
                    }
                mChildView.add(itemView)
                findViewById<LinearLayout>(R.id.ll_child_view).addView(itemView)
            }
            // The arrow at 180 degrees matches the expanded state set above.
            if (findViewById<LinearLayout>(R.id.ll_child_view).childCount > 0) {
                findViewById<AppCompatImageView>(R.id.iv_arr).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_arr).rotation = 180f
            } else {
                findViewById<AppCompatImageView>(R.id.iv_arr).visibility = View.GONE
            }
        }
    }

    /**
     * Pads to two digits: 3 becomes "03", 12 stays "12".
     */
    private fun getPosition(i: Int): String {
        return if (i < 10) {
            "0$i"
        } else {
            "$i"
        }
    }

    /**
     * A null, empty or "null" title is ignored, and the previous text stays.
     */
    fun setTitle(title: String?) = this.apply {
        if (!title.isNullOrEmpty() && title != "null") {
            findViewById<AppCompatTextView>(R.id.tv_desc).text = title
        }
    }
}
