package app.data.item

import app.base.widget.adapter.item.CardItem
import com.zendemex.base.bean.CommonCardBean

/** Feed card 138: the first entry of the card, tapped to open it. */
class Card138DataItem(card: CommonCardBean<Any>, from: String) : CardItem(card, from)
