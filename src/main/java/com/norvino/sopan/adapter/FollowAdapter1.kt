/*
 * Shows author beans in a list with an optional footer row and updates the list through DiffUtil.
 * getItemViewType returns 0 for the last position when hasFooter() is true and 17 otherwise, and
 * getLayoutId maps 0 to the footer layout. convertFooter tints the footer status text, and
 * convertNormal fills in the avatar, name and signature.
 */
package com.norvino.sopan.adapter

import android.content.Context

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil

import app.common.StringUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.bean.UniversityAuthorBean
import com.norvino.sopan.recycler.FollowDiffCallback
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.BaseViewTypeRecycleAdapter

class FollowAdapter1(context: Context) : BaseViewTypeRecycleAdapter<UniversityAuthorBean>(context) {
    override fun getLayoutId(viewType: Int): Int {
        if (viewType==0){
            return R.layout.item_footer
        }
        return R.layout.item_follow
    }

    fun updateList(newData: List<UniversityAuthorBean>){
        // The diff is calculated against the old items before they are cleared. It is dispatched
        // only after the list is replaced, so the notifications match the new contents.
        val diffResult = DiffUtil.calculateDiff(FollowDiffCallback(items, newData))
        items.clear()
        items.addAll(newData)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with a footer and an itemCount of 5, position 4 gets type 0 and positions 0 to
        // 3 get 17.
        if (hasFooter()&&position==itemCount-1){
            return 0
        }
        return 17
    }


    override fun convertFooter(holder: BaseRecycleViewHolder?, position: Int) {
        holder?.let {
            (it.getView(R.id.tvFooterLoadStatus) as AppCompatTextView?)?.let {
                it.setBackgroundColor(ResourcesCompat.getColor(mContext.resources, R.color.color_334054_10,null))
            }
        }

    }
    override fun convertNormal(holder: BaseRecycleViewHolder?, bean: UniversityAuthorBean?, position: Int) {
        bean?.let {
            holder?.let {
                // When avatar is null, the image is left untouched, so a recycled row can keep the
                // previous picture.
                bean.avatar?.let {
                    (holder.getView(R.id.iv_hp) as SimpleDraweeView).setImageURI(bean.avatar!!.s)
                }
                // The nickname falls back to authorInfo.authorName when it is empty. An empty
                // signature is shown as blank text.
                holder.setText(R.id.tv_nickname,if (StringUtils.isNotEmpty(bean.nickName)) bean.nickName else bean.authorInfo.authorName )
                holder.setText(R.id.tv_author_tag,if (StringUtils.isNotEmpty(bean.signature)) bean.signature else "")
            }
        }
    }

}
