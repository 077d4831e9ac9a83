/*
 * Binds a single-track row from a card whose item field holds a JSON list of card items; only the
 * first item is shown. Count, title and subtitle are each written when present and cleared when
 * empty or the literal "null", so a recycled row never keeps old text. Play, row and delete taps
 * are wired to the caller's three callbacks through small listener objects that capture the item
 * and position at bind time. Parse or binding exceptions are logged, not thrown.
 */
package com.norvino.sopan.ui.common.holder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.ClickProxy
import app.util.JsonUtil
import app.common.Logger
import app.common.StringUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.bean.CommonCardItemBean
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean

class MusicListViewHolder(itemView: View, context: Context) : BaseRecycleViewHolder(itemView, context) {

    /**
     * Each lookup is force-unwrapped, so a layout lacking any of these ids fails when the holder
     * is built.
     */
    private val imageView = itemView.findViewById<SimpleDraweeView>(R.id.img_cover)!!
    private val titleView = itemView.findViewById<AppCompatTextView>(R.id.tv_title)!!
    private val subTitleView = itemView.findViewById<AppCompatTextView>(R.id.tv_sub_title)!!
    private val numView = itemView.findViewById<AppCompatTextView>(R.id.tv_playing_num)!!
    private val delView = itemView.findViewById<AppCompatTextView>(R.id.tv_delete)!!

    private val playView = itemView.findViewById<AppCompatImageView>(R.id.img_play)!!
    private val containerView = itemView.findViewById<ConstraintLayout>(R.id.cl_container)!!

    @SuppressLint("SetTextI18n")
    fun bindData(cardBean: CommonCardBean<Any>,
                 pos: Int,
                 playMusic: (id: String, pos: Int, playing: Boolean) -> Unit,
                 clickItem: (item: CommonCardItemBean) -> Unit,
                 delete: (id: String, pos: Int) -> Unit) {
        try {
            val token = object : TypeToken<List<CommonCardItemBean>>() {}.type
            val dataList = JsonUtil.fromJson<List<CommonCardItemBean>>(cardBean.item, token)
            if (dataList.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            } else {
                itemView.visibility = View.VISIBLE
            }
            // Non-emptiness was just checked, so index 0 cannot go out of range; further items are
            // ignored.
            val data = dataList[0]
            // count
            val count = data.count
            if (!count.isNullOrEmpty() && "null" != count) {
                // For example, a count of "120" shows as "120人收听".
                numView.text = "${count}人收听"
            }
            if (count.isNullOrEmpty() || "null" == count) {
                numView.text = ""
            }
            // title
            val title = data.title
            if (!title.isNullOrEmpty() && "null" != title) {
                titleView.text = StringUtils.cutString(title, 10)
            }
            if (title.isNullOrEmpty() || "null" == title) {
                titleView.text = ""
            }
            // subTitle
            val subTitle = data.subTitle
            if (!subTitle.isNullOrEmpty() && "null" != subTitle) {
                subTitleView.text = StringUtils.formatText(StringUtils.cutString(subTitle, 16))
                subTitleView.visibility = View.VISIBLE
            }
            if (subTitle.isNullOrEmpty() || "null" == subTitle) {
                subTitleView.text = ""
                subTitleView.visibility = View.GONE
            }
            // image
            data.cover?.run {
                if (isNotEmpty()) {
                    // Only the first cover entry's image is loaded.
                    imageView.setImageURI(data.cover[0].image)
                }
            }
            if (data.cover.isNullOrEmpty()) {
                // Passing null clears any image left from a previous bind of this recycled holder.
                imageView.setImageURI(null as String?)
            }
            // state
            if (data.isPlaying) {
                // The icon reflects isPlaying as parsed from the card data; tapping does not
                // change it here.
                playView.setImageResource(R.drawable.app_music_state_play)
            } else {
                playView.setImageResource(R.drawable.app_music_state_pause)
            }
            // listener
            playView.setOnClickListener(ClickProxy(PlayClickListener(data, playMusic, pos), 2000))
            containerView.setOnClickListener(ItemClickListener(clickItem, data))
            delView.setOnClickListener(DeleteClickListener(data, delete, pos))
        } catch (e: Exception) {
            Logger.e("mylog", "list data 解析失败 $e")
        }
    }
}
