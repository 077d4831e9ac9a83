/*
 * Gson type token for the filter items response: a ResponseBean wrapping a SelectBean.
 */
package com.norvino.sopan.ui.home.chattalk

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.SelectBean

class ChattalkDetailSelectType : TypeToken<ResponseBean<SelectBean>>()
