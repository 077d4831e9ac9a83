/*
 * Turns a list of common card beans into RecyclerView adapter items, at most one per bean. Each
 * bean is matched on its cardType to a data item class, which receives the bean and the from
 * string unchanged. Input order is kept, and beans of types with no matching class are dropped
 * rather than failing.
 */
package app.util

import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterItem
import com.zendemex.base.constant.card.CardType
import app.data.item.Card102DataItem
import app.data.item.Card109DataItem
import app.data.item.Card127DataItem
import app.data.item.Card137DataItem
import app.data.item.Card138DataItem
import app.data.item.Card141DataItem
import app.data.item.Card142DataItem
import app.data.item.Card144DataItem
import app.data.item.Card145DataItem
import com.norvino.sopan.data.item.Card136DataItem
import com.norvino.sopan.data.item.Card139DataItem
import com.norvino.sopan.data.item.Card140DataItem
import com.norvino.sopan.data.item.Card143DataItem
import com.zendemex.base.bean.CommonCardBean

object CardItemFactory {

    /**
     * 创建各卡片类型的item
     */
    fun createCards(cards: List<CommonCardBean<Any>>, from: String): ArrayList<AdapterItem<*, out RecyclerView.ViewHolder>> {
        val cardList = arrayListOf<AdapterItem<*, out RecyclerView.ViewHolder>>()
        for (card in cards) {
            // Supported types are 102, 109, 127 and 136 through 145; an empty input, or one
            // holding only other types, gives an empty list.
            val item: AdapterItem<*, out RecyclerView.ViewHolder> = when (card.cardType) {
                CardType.TYPE_102 -> Card102DataItem(card, from)
                CardType.TYPE_109 -> Card109DataItem(card, from)
                CardType.TYPE_127 -> Card127DataItem(card, from)
                CardType.TYPE_136 -> Card136DataItem(card, from)
                CardType.TYPE_137 -> Card137DataItem(card, from)
                CardType.TYPE_138 -> Card138DataItem(card, from)
                CardType.TYPE_139 -> Card139DataItem(card, from)
                CardType.TYPE_140 -> Card140DataItem(card, from)
                CardType.TYPE_141 -> Card141DataItem(card, from)
                CardType.TYPE_142 -> Card142DataItem(card, from)
                CardType.TYPE_143 -> Card143DataItem(card, from)
                CardType.TYPE_144 -> Card144DataItem(card, from)
                CardType.TYPE_145 -> Card145DataItem(card, from)
                else -> {
                    // Unsupported types skip the add below, so the returned list can be shorter
                    // than cards and its indices need not line up with the input's.
                    continue
                }
            }
            cardList.add(item)
        }
        return cardList
    }

}
