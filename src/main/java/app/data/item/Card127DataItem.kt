/*
 * Turns a card's single item into the common entry the card item shows, mapping consultant fields
 * onto title, subtitle, scheme and a cover.
 */
package app.data.item

import app.base.widget.adapter.item.CardItem
import app.util.JsonUtil
import com.norvino.sopan.bean.CommonCardItemBean
import com.norvino.sopan.bean.CoversBean
import com.norvino.sopan.data.bean.Card127Bean
import com.zendemex.base.bean.CommonCardBean

/** Feed card 127, a consultant (the card's single item): name, introduction and avatar. */
class Card127DataItem(card: CommonCardBean<Any>, from: String) : CardItem(card, from) {

    override fun entry(): CommonCardItemBean? {
        // The card's singleItem is parsed as a Card127Bean; when fromJson gives null, entry()
        // returns null as well.
        val consultant = JsonUtil.fromJson<Card127Bean>(item.singleItem, Card127Bean::class.java) ?: return null
        return CommonCardItemBean().apply {
            title = consultant.nickName
            subTitle = consultant.consultDesc
            scheme = consultant.scheme
            // The avatar URL is wrapped in a single CoversBean because cover holds a list.
            cover = listOf(CoversBean().apply { image = consultant.cover })
        }
    }
}
