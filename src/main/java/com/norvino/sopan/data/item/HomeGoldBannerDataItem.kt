package com.norvino.sopan.data.item

import app.base.widget.adapter.item.CardItem
import com.norvino.sopan.data.bean.HomeGoldBannerBean
import com.zendemex.base.bean.CommonCardBean

/**
 * The home feed's top banner: the gold card (136) shown in place of it and the margin card
 * before it.
 */
@Suppress("UNCHECKED_CAST")
class HomeGoldBannerDataItem(bean: HomeGoldBannerBean, from: String) :
    CardItem(bean.goldCard as CommonCardBean<Any>, from)
