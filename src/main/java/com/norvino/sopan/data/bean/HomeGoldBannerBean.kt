package com.norvino.sopan.data.bean

import com.zendemex.base.bean.CommonCardBean

/**
 * The home tab's top banner: the margin card and the gold card (type 136) shown as one.
 */
class HomeGoldBannerBean(val marginCard: CommonCardBean<Any?>, val goldCard: CommonCardBean<Any?>)
