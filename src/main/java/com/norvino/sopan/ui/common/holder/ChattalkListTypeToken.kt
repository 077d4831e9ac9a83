/*
 * Carries the generic List<ChattalkItemBean> type for JSON parsing at runtime.
 */
package com.norvino.sopan.ui.common.holder

import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.ChattalkItemBean

class ChattalkListTypeToken : TypeToken<List<ChattalkItemBean>>()
