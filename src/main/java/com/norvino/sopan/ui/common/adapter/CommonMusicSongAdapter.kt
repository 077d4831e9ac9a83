/*
 * Binds song rows by filling a listener-count label, a title and a cover image from the item. Each
 * of these is hidden or cleared when its value is missing, and tapping the row opens the item's
 * scheme through SchemeRouter. Text fields treat an empty value and the literal string "null"
 * alike as missing.
 */
package com.norvino.sopan.ui.common.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.bean.CommonCardItemBean
import com.norvino.sopan.bean.CoversBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

import com.norvino.sopan.R

import app.util.ImageUtils
import app.util.SchemeRouter

class CommonMusicSongAdapter(val context: Context) : BaseRecycleAdapter<CommonCardItemBean>(context) {

    override fun getLayoutId() = com.norvino.sopan.R.layout.item_music_single_music

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseRecycleViewHolder, mData: CommonCardItemBean, position: Int) {
        val tvMusicService = holder.getView<AppCompatTextView>(com.norvino.sopan.R.id.tv_music_service)
        // This check and the next are complements, so exactly one runs. For example, count "120"
        // shows "120人收听", while null, empty or "null" hides the label.
        if (!mData.count.isNullOrEmpty() && mData.count != "null") {
            tvMusicService.visibility = View.VISIBLE
            tvMusicService.text = mData.count + "人收听"
        }
        if (mData.count.isNullOrEmpty() || mData.count == "null") {
            tvMusicService.visibility = View.GONE
        }

        val tvMusicTitle = holder.getView<AppCompatTextView>(R.id.tv_title)
        // Uses the same visible/gone pairing as the count label.
        if (!mData.title.isNullOrEmpty() && mData.title != "null") {
            tvMusicTitle.visibility = View.VISIBLE
            tvMusicTitle.text = mData.title
        }
        if (mData.title.isNullOrEmpty() || mData.title == "null") {
            tvMusicTitle.visibility = View.GONE
        }

        var ivFeatured = holder.getView<SimpleDraweeView>(com.norvino.sopan.R.id.iv_image_bg)
        if (mData.cover != null && mData.cover.isNotEmpty()) {
            // The first cover's image is loaded through ImageUtils.buildController with 95 and 95
            // as arguments.
            ivFeatured.controller = ImageUtils.buildController(context, (mData.cover[0] as CoversBean).image, 95, 95)
        } else {
            // With no cover, the image is cleared so an earlier one does not remain.
            ivFeatured.setImageURI(null as String?)
        }

        // The listener is set on every row but opens nothing when the scheme is null, empty or
        // "null".
        holder.itemView.setOnClickListener {
            mData.scheme?.let {
                if (it.isNotEmpty() && it != "null") SchemeRouter.getInstance().openScheme(context, it)
            }
        }
    }
}
