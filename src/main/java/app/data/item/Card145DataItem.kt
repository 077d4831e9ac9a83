package app.data.item

import android.view.View
import app.base.widget.adapter.item.CardItem
import app.main.common.card.item.ItemClickable
import app.util.JsonUtil
import com.norvino.sopan.bean.CommonCardItemBean
import com.norvino.sopan.bean.CoversBean
import com.norvino.sopan.data.bean.Card145Bean
import com.zendemex.base.bean.CommonCardBean

/**
 * Feed card 145, a consultant video (the card's single item): title and cover. A tap goes to the
 * listener with the card's position, or opens the video's scheme when none is set.
 */
class Card145DataItem(card: CommonCardBean<Any>, from: String) : CardItem(card, from), ItemClickable<Card145Bean> {

    private var listener: ((Int) -> Unit)? = null

    override fun setOnItemClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun entry(): CommonCardItemBean? {
        val video = JsonUtil.fromJson<Card145Bean>(item.singleItem, Card145Bean::class.java) ?: return null
        return CommonCardItemBean().apply {
            title = video.title
            scheme = video.scheme
            cover = listOf(CoversBean().apply { image = video.cover })
        }
    }

    override fun onClick(view: View, position: Int) {
        listener?.invoke(position) ?: super.onClick(view, position)
    }
}
