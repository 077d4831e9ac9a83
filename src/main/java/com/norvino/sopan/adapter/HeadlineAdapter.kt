/*
 * Binds feed entries of type UniversityFeedBean.ListBean into banner cards. onCreateViewHolder
 * inflates the layout from getLayoutId for each holder. convert then picks one of four rounded
 * backgrounds by position, shows a duration badge only for content of type 1 that has at least one
 * video, and loads the first cover. It also fills in the title and a source line built by
 * setSource, and sets a click listener that hands the bean's scheme to SchemeRouter. Each bind
 * sets the background, badge visibility, image, title, source and listener again, so a reused
 * holder does not show the previous bean's state.
 */
package com.norvino.sopan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ixrorel.basic.utils.TimeUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.bean.CoversBean
import com.norvino.sopan.bean.UniversityFeedBean
import com.norvino.sopan.bean.VideoBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

import app.common.StringUtils
import app.util.SchemeRouter

import java.util.Locale

class HeadlineAdapter(mContext: Context) : BaseRecycleAdapter<UniversityFeedBean.ListBean>(mContext) {

    private val context: Context = mContext

    override fun getLayoutId(): Int {
        return R.layout.item_vp_banner
    }

    /**
     * The view is inflated against the parent so that its layout params apply, with attachToRoot
     * false because the RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BaseRecycleViewHolder {
        val inflate =
            LayoutInflater.from(mContext).inflate(layoutId, viewGroup, false)
        return BaseRecycleViewHolder(inflate, mContext)
    }

    override fun convert(
        holder: BaseRecycleViewHolder,
        bean: UniversityFeedBean.ListBean,
        position: Int
    ) {
        val layoutBg = holder.getView<View>(R.id.ll_banner_bg) as LinearLayout
        val cvImg = holder.getView<View>(R.id.sv_img_left) as SimpleDraweeView
        val tvTitle = holder.getView<View>(R.id.tv_title) as TextView
        val tvFrom = holder.getView<View>(R.id.tv_from) as TextView
        val tvDuration = holder.getView<View>(R.id.tv_duration1) as TextView
        // The background cycles every four rows. For example, position 6 gives 6 % 4 = 2 and the
        // shape_main3_r8 drawable.
        when (position % 4) {
            0 -> layoutBg.setBackgroundResource(R.drawable.shape_main1_r8)
            1 -> layoutBg.setBackgroundResource(R.drawable.shape_main2_r8)
            2 -> layoutBg.setBackgroundResource(R.drawable.shape_main3_r8)
            3 -> layoutBg.setBackgroundResource(R.drawable.shape_main4_r8)
            4 -> layoutBg.setBackgroundResource(R.drawable.shape_main5_r8)
        }
        val content = bean.content
        // Each non-video or video-less case sets the badge to INVISIBLE, so a reused holder cannot
        // keep a previous duration. INVISIBLE still keeps the badge's layout space.
        if (content.contentType == 1) {
            val video = content.videos
            if (video != null) {
                if (video.size > 0) {
                    tvDuration.visibility = View.VISIBLE
                    // Only the first video's duration is shown, as formatted by
                    // TimeUtils.formatDuration.
                    val videoBean: VideoBean = video[0]
                    tvDuration.text = TimeUtils.formatDuration(videoBean.duration)
                } else {
                    tvDuration.visibility = View.INVISIBLE
                }
            } else {
                tvDuration.visibility = View.INVISIBLE
            }
        } else {
            tvDuration.visibility = View.INVISIBLE
        }
        // Only the first cover is shown. With null or empty covers, the image is cleared.
        val cover = content.covers
        if (cover != null && cover.size > 0) {
            val coversBean: CoversBean = cover[0];
            cvImg.setImageURI(coversBean.image)
        } else {
            cvImg.setImageURI(null as String?)
        }
        tvTitle.text = content.title
        // 设置视频来源
        val author = content.author
        val authorInfo = author?.authorInfo

        // A missing author or missing author info falls back to an empty name, which setSource
        // turns into a line that shows only the time.
        if (author != null && authorInfo != null) {
            setSource(tvFrom, authorInfo.authorName, content.publishTime)
        } else {
            setSource(tvFrom, "", content.publishTime)
        }

        // The listener is replaced on every bind and reads this bean's scheme when clicked. A null
        // scheme makes the click do nothing.
        holder.getRootView().setOnClickListener {
            bean.scheme?.let { it1 ->
                SchemeRouter.getInstance().openScheme(
                    mContext,
                    it1
                )
            }
        }
    }

    /**
     * With a name that StringUtils.isEmpty rejects, only the formatTimeAgo text is shown.
     * Otherwise the name and time are joined by a spaced bar, so name A and time T give A | T.
     */
    private fun setSource(tvFrom: TextView, authorName: String?, publishTime: Long) {
        if (StringUtils.isEmpty(authorName)) {
            tvFrom.text = UniversityBaseHolder.formatTimeAgo(publishTime) + ""
        } else {
            val str = String.format(
                Locale.CHINA,
                "%s | %s",
                authorName,
                UniversityBaseHolder.formatTimeAgo(publishTime)
            )
            tvFrom.text = str
        }
    }
}
