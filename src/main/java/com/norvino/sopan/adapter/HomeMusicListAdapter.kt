package com.norvino.sopan.adapter

import android.content.Context
import android.view.View

import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.bean.HomeMusicBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.health_ui.R

import app.util.ImageLoader
import app.util.SchemeRouter

/**
 * Home music rows show a cover and title, and open the item's scheme when tapped.
 */
class HomeMusicListAdapter(mContext: Context) : BaseRecycleAdapter<HomeMusicBean>(mContext) {
    override fun getLayoutId(): Int {
        return com.norvino.sopan.R.layout.item_music_list_home
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: HomeMusicBean, position: Int) {
        // This id comes from the health_ui R class, while the layout and title id come from
        // com.norvino.sopan.R. The cast assumes the inflated layout holds a SimpleDraweeView under
        // it.
        val imgUrl = holder.getView<View>(R.id.iv_img) as SimpleDraweeView
        ImageLoader.loadImage(imgUrl, bean.covers, com.norvino.sopan.R.color.default_image)
        holder.setText(com.norvino.sopan.R.id.tv_title, bean.title)


        // When scheme is null, tapping the row does nothing.
        holder.getRootView().setOnClickListener {
            bean.scheme?.let { it1 ->
                SchemeRouter.getInstance().openScheme(
                    mContext,
                    it1
                )
            }
        }


    }
}
