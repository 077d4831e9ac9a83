/*
 * Captures the List<CommonCardItemBean> type at runtime, where erasure would otherwise lose it,
 * for JSON parsing.
 */
package com.norvino.sopan.widget.card

import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.CommonCardItemBean

class BannerCardItemListType : TypeToken<List<CommonCardItemBean>>()
