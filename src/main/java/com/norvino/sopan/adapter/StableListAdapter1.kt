/*
 * Binds one mood bean to a cell: the title text and an image chosen by the bean's select flag. A
 * tap on the cell flips that flag and redraws the whole list.
 */
package com.norvino.sopan.adapter

import android.content.Context

import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.bean.MoodImageAndContentBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.health_ui.R

import common.mood.data.store.MoodImageStore
import com.zendemex.base.constant.AppConstants

class StableListAdapter1(private val mContext: Context) :
    BaseRecycleAdapter<MoodImageAndContentBean>(mContext) {
    override fun convert(
        viewHolder: BaseRecycleViewHolder,
        bean: MoodImageAndContentBean,
        position: Int
    ) {
        // This R is the health_ui resource class. The title id and the layout use
        // com.norvino.sopan.R, so the ids come from two packages.
        val simpleDraweeView: SimpleDraweeView =viewHolder.getView(R.id.iv_img)!!
        if (bean.imgUri != null) {
            simpleDraweeView.setImageURI(bean.imgUri)
        }
        viewHolder.setText(com.norvino.sopan.R.id.tv_title, bean.title)

        // This choice overrides the image set just above, so the store image always wins while
        // select is true.
        if (bean.select) {
            simpleDraweeView.setImageURI(MoodImageStore.get(AppConstants.MOOD_IMAGE_TYPE, bean.imgIndex).imgUri)
        } else {
            simpleDraweeView.setImageURI(bean.imgUri)
        }

        // notifyDataSetChanged rebinds every row, so this branch runs again and swaps the image.
        // Other beans keep their flags, so several can be selected at once.
        viewHolder.getRootView().setOnClickListener {
            bean.select = !bean.select
            notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int {
        return com.norvino.sopan.R.layout.item_stable_area_list1
    }
}
