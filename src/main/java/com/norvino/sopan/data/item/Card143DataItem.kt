package com.norvino.sopan.data.item

import app.base.widget.adapter.item.CardItem
import com.zendemex.base.bean.CommonCardBean

/** Feed card 143: the first entry of the card, tapped to open it. */
class Card143DataItem(card: CommonCardBean<Any>, from: String) : CardItem(card, from)
