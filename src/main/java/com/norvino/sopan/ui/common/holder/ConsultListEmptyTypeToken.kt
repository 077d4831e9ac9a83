/*
 * Carries the generic List<ConsultListEmptyBean> type for JSON parsing at runtime.
 */
package com.norvino.sopan.ui.common.holder

import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.ConsultListEmptyBean

class ConsultListEmptyTypeToken : TypeToken<List<ConsultListEmptyBean>>()
