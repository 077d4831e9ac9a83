/*
 * Turns the dataList extra back into a list of cards and takes the card at position. It then reads
 * that card's singleItem as a VideoItem and hosts a VideoPlayFragment for it, always with from 2.
 * A missing dataList parses as "[]" and leaves nothing to show.
 */
package com.norvino.sopan.video.list

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.video.activity.VideoPlayFragment
import com.zendemex.base.bean.CommonCardBean

/**
 * 咨询师视频列表点开的播放页：dataList 为列表中的全部视频卡片（JSON），position 为点中的那一个；
 * 卡片的 singleItem 带视频地址 url 与标题 title
 */
class VideoListPlayerActivity : IActivity() {

    /**
     * Target for Gson. singleItem is typed Any, so it comes back as a generic map, and is
     * re-serialised and parsed into this class to read url and title.
     */
    class VideoItem {
        var url: String? = null
        var title: String? = null
    }

    override fun initLayout(): Int = R.layout.activity_video_play

    override fun initView() {
        val cards: List<CommonCardBean<Any>> = Gson().fromJson(
            intent.getStringExtra("dataList") ?: "[]",
            object : TypeToken<List<CommonCardBean<Any>>>() {}.type
        )
        // An out-of-range or negative position, such as position 5 with 3 cards, ends here with no
        // fragment added.
        val card = cards.getOrNull(intent.getIntExtra("position", 0)) ?: return
        // A null singleItem serialises as "null", which Gson parses back to null. Hence the url
        // falls back to "" and the title to the card title, then "".
        val video = Gson().fromJson(Gson().toJson(card.singleItem), VideoItem::class.java)
        if (supportFragmentManager.findFragmentById(R.id.frame_layout) == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.frame_layout, VideoPlayFragment.newInstance(
                        url = video?.url ?: "",
                        orientation = 1,
                        auth = false,
                        title = video?.title ?: card.title ?: "",
                        from = 2
                    )
                )
                .commitNowAllowingStateLoss()
        }
    }

    override fun onRequestData() {
    }
}
