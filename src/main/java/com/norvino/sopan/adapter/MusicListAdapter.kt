/*
 * Renders MusicBean rows into item_music_list with the first cover image, the title and a listener
 * count, and reports a tap on the whole row through a listener set with
 * setOnMusicListItemClickListener. The listener field is read only when a click happens, so a
 * listener registered after binding still receives taps on rows already shown. Any exception while
 * binding is caught and logged for that position instead of propagating.
 */
package com.norvino.sopan.adapter

import android.content.Context
import android.util.Log

import com.norvino.sopan.bean.CoversBean
import com.norvino.sopan.bean.MusicBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CoverBean
import com.zendemex.health.health_ui.R

class MusicListAdapter(mContext: Context) : BaseRecycleAdapter<MusicBean>(mContext) {

    private var mOnMusicListItemClickListener: OnMusicListItemClickListener? = null

    override fun getLayoutId(): Int {
        return com.norvino.sopan.R.layout.item_music_list
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: MusicBean, position: Int) {
        try {
            if (!bean.covers.isNullOrEmpty()){
                // Only the first cover is used, and only when it is a CoversBean.
                val coverBean: CoverBean? = (bean.covers!![0] as? CoversBean)?.images
                // When the first cover is not a CoversBean or has no images, no image URL is set
                // for this row.
                if (coverBean != null) holder.setImageUrl(R.id.iv_img, coverBean.s)
            }
            holder.setText(com.norvino.sopan.R.id.tv_title, bean.title)
            //收听人数
            if (null==bean.digCount||0==bean.digCount){
                holder.setText(com.norvino.sopan.R.id.tv_info, "")
            }else{
                holder.setText(com.norvino.sopan.R.id.tv_info, "${bean.digCount}人收听")
            }

            // The click lambda captures the bean bound at this moment, so the listener receives
            // this row's MusicBean.
            holder.convertView.setOnClickListener {
                mOnMusicListItemClickListener?.onMusicListItemClick(bean)
            }
        }catch (e:Exception){
            // Steps before the failing one stay applied, so the row may be only partly bound.
            Log.w("MusicListAdapter", "bind failed at position $position", e)
        }

    }

    fun setOnMusicListItemClickListener(listener : OnMusicListItemClickListener){
        mOnMusicListItemClickListener = listener
    }

    interface OnMusicListItemClickListener{
        fun onMusicListItemClick(musicBean: MusicBean)
    }
}
