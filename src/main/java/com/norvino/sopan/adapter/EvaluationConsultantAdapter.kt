/*
 * Binds consultant evaluation beans into RecyclerView rows and can add one loading footer. The
 * constructor passes 1 or 0 to the base adapter depending on isAddFooter. onCreateViewHolder
 * inflates the footer when viewType is 17 and keeps that view in footerView, so refreshFooter
 * changes nothing until a footer holder has been created. tag and itemCount choose between two row
 * sizes in onCreateViewHolder, and between two text and background styles in convert. fromType
 * only chooses which family of background drawables convert uses.
 */
package com.norvino.sopan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.util.TimeUtil
import com.ixrorel.basic.utils.UIUtils
import com.norvino.sopan.R
import com.norvino.sopan.bean.ConsultantEvaluateBean
import com.norvino.sopan.holder.FootViewHolder
import com.norvino.sopan.widget.MyRatingBar
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

class EvaluationConsultantAdapter(private val mContext: Context, private val tag: Int = 0,isAddFooter:Boolean = false,var fromType: Int= 1) :
        BaseRecycleAdapter<ConsultantEvaluateBean>(mContext,if (isAddFooter) 1 else 0) {
    override fun getLayoutId(): Int = R.layout.item_evaluation_consultant

    /**
     * fromType 1 uses the white drawables and any other value uses the f9 ones. Within each
     * family, tag 0 or a single item gives a 2-line clamp with a rounded drawable (r12 or r8);
     * otherwise the row gets the r0 drawable and up to 100 lines. Example: tag 1, fromType 2 and 3
     * items give shape_f9_r0 with 100 lines.
     */
    override fun convert(holder: BaseRecycleViewHolder, bean: ConsultantEvaluateBean, postion: Int) {
        try {
            var ratingBar = holder.getView(R.id.rb) as MyRatingBar
            var consulting_content = holder.getView(R.id.tv_content) as TextView
            var rlBg = holder.getView(R.id.rl_bg) as RelativeLayout
            if (fromType==1) {
                if (tag == 0 || itemCount==1) {
                    consulting_content.maxLines =2
                    rlBg.background = ContextCompat.getDrawable(mContext,R.drawable.shape_white_r12)
                } else {
                    rlBg.background = ContextCompat.getDrawable(mContext,R.drawable.shape_white_r0)
                    consulting_content.maxLines =100
                }
            }else{
                if (tag == 0 ||itemCount==1) {
                    consulting_content.maxLines =2
                    rlBg.background = ContextCompat.getDrawable(mContext,R.drawable.shape_f9_r8)
                } else {
                    rlBg.background = ContextCompat.getDrawable(mContext,R.drawable.shape_f9_r0)
                    consulting_content.maxLines =100
                }
            }
            holder.setImageUrl(R.id.iv_hp,bean.user?.avatar)
            holder.setText(R.id.tv_title,bean.user?.nickName)
            consulting_content.text =bean.content
            // A score of zero or below is shown as an empty bar, and any positive score is passed
            // on unchanged.
            if (bean.score<=0)
                ratingBar.setRating(0F)
            else
                ratingBar.setRating(bean.score)
            holder.setText(R.id.tv_time,TimeUtil.formatDateTime(bean.createTime,7))

        }catch (e:Exception){
            (holder.getView(R.id.iv_hp) as? ImageView)?.setImageDrawable(null)
            // If any binding step throws, this branch and the avatar clear above it blank every
            // field, so a recycled row does not keep the previous item's values.
            holder.setText(R.id.tv_title,"")
            (holder.getView(R.id.tv_content) as TextView).text = ""
            (holder.getView(R.id.rb) as MyRatingBar).setRating(0F)
            holder.setText(R.id.tv_time,"")
        }
    }

    /**
     * Assigned only when a footer holder is inflated, and replaced by each new inflation, so it
     * always points at the latest footer view.
     */
    private var footerView: View? = null

    /**
     * 刷新FOOTER
     */
    fun refreshFooter(state:Int) {
        // States 18 and 20 both make the footer visible and differ only in the spinner and the
        // message. State 19 hides the whole footer, and any other value leaves it as it is.
        footerView?.let {
            val progressBar = it.findViewById<ProgressBar>(R.id.pb)
            val tvMsg = it.findViewById<TextView>(R.id.tv_msg)
            when {
                // loading
                state == 18 -> {
                    it.visibility = View.VISIBLE
                    progressBar.visibility = View.VISIBLE
                    tvMsg.visibility = View.VISIBLE
                    tvMsg.text = "正在加载"
                }
                // hidden
                state == 19 -> {
                    it.visibility = View.GONE
                }
                // nothing more to load
                state == 20 -> {
                    it.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                    tvMsg.visibility = View.VISIBLE
                    tvMsg.text = "暂时没有更多了"
                }
                else -> {
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseRecycleViewHolder {
        return if (viewType == 17) {
            // The footer view is stored before the holder is built so that refreshFooter can reach
            // it later.
            footerView = LayoutInflater.from(mcontext)
                .inflate(R.layout.view_item_loading, parent, false)
            FootViewHolder(
                footerView!!,
                mcontext
            )
        } else {
            var view = LayoutInflater.from(mcontext).inflate(getLayoutId(), parent, false)
            // itemCount is read when the holder is created, so holders made earlier keep their
            // size if the count changes. Example: tag 0 with 3 items gives rows 307dp wide with
            // only 14dp left padding. tag 1 gives rows as wide as the parent, with 14dp padding on
            // both sides.
            if (tag ==1||itemCount==1) {
                view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                view.setPadding(UIUtils.dp2px(mContext, 14), 0, UIUtils.dp2px(mContext, 14), 0)
            } else {
                view.layoutParams = RecyclerView.LayoutParams(UIUtils.dp2px(mContext, 307), RecyclerView.LayoutParams.WRAP_CONTENT)
                view.setPadding(UIUtils.dp2px(mContext, 14), 0, 0, 0)
            }
            BaseRecycleViewHolder(view, mcontext)

        }
    }
}
