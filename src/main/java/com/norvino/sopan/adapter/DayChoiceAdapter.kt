/*
 * Binds a list of TestListBean items into a RecyclerView row layout. Each row is inflated from
 * item_day_choice, and convert then fills it in. It loads a cover image, builds a two-line title,
 * and centers the title on the first row while left-aligning it on the others. A tap opens the
 * bean's scheme through SchemeRouter. Any exception during binding is logged together with the row
 * position.
 */
package com.norvino.sopan.adapter

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.bean.TestListBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.health_ui.R

import app.util.ImageLoader
import app.util.SchemeRouter
import app.common.StringUtils
import app.common.Logger

/**
 * 每日精选页面布局
 */
class DayChoiceAdapter (mContext: Context) : BaseRecycleAdapter<TestListBean>(mContext) {
    /**
     * This stored context is the one passed to SchemeRouter when a row is tapped.
     */
    private val context: Context = mContext
    override fun getLayoutId(): Int {
        return com.norvino.sopan.R.layout.item_day_choice
    }

    init {
        this.context = mContext
    }

    /**
     * The parent is passed so the item layout's params apply, with attachToRoot false because
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BaseRecycleViewHolder {
        val view: View =
            LayoutInflater.from(mContext)
                .inflate(
                    getLayoutId(),
                    viewGroup, false
                )
        return BaseRecycleViewHolder(view, mContext)
    }

    override fun convert(
        holder: BaseRecycleViewHolder,
        bean: TestListBean, postion: Int
    ) {
        // If any step below throws, such as the cast to SimpleDraweeView, the error is logged and
        // the row is left partly bound instead of the list crashing.
        try {
            // 优先使用详情封面，没有时使用普通封面
            if (!bean.ext?.detailCovers.isNullOrEmpty()) {
                ImageLoader.loadImage(
                    holder.getView<View>(
                        R.id.iv_img
                    ) as SimpleDraweeView,
                    bean.ext.detailCovers,
                    com.norvino.sopan.R.color.default_image
                )
            } else {
                ImageLoader.loadImage(
                    holder.getView<View>(
                        R.id.iv_img
                    ) as SimpleDraweeView,
                    bean.covers,
                    com.norvino.sopan.R.color.default_image
                )
            }
            // When there is no ext or its subTitle is empty, the subtitle stays empty, so a title
            // "Tea" shows as "Tea\n".
            var subTitle: String? = ""
            val ext = bean.ext
            if (ext != null && StringUtils.isNotEmpty(bean.ext.subTitle)) {
                subTitle = bean.ext.subTitle!!
            }
            val tvTitle: TextView = holder.getView<View>(
                com.norvino.sopan.R.id.tv_title
            ) as TextView
            tvTitle.text = bean.title + "\n" + subTitle

            //第一项居中，其余的居左
            if (postion == 0) {
                // Gravity is set in both branches because holders are recycled, so a view first
                // used at position 0 must be reset to left at other positions.
                tvTitle.gravity = Gravity.CENTER_HORIZONTAL
            } else {
                tvTitle.gravity = Gravity.LEFT
            }

            // A new listener is set on every bind, so a recycled view always opens the scheme of
            // the bean it currently shows.
            holder.getConvertView().setOnClickListener(View.OnClickListener {
                Logger.i("somao--", "  每日精选点击 ")
                SchemeRouter.getInstance().openScheme(context, bean.scheme)
            })
        } catch (e: Exception) {
            Log.e("somao--", "convert failed at position $postion", e)
        }
    }

}
