package app.data.item

import app.base.widget.adapter.item.CardItem
import com.zendemex.base.bean.CommonCardBean

/** Feed card 102: the first entry of the card, tapped to open it. */
class Card102DataItem(card: CommonCardBean<Any>, from: String) : CardItem(card, from)
