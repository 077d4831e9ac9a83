/*
 * Gives Gson the full generic type ResponseBean<ConsultOrPourOrderEnttiy>, so order-detail
 * responses can be parsed with their generic type kept.
 */
package com.norvino.sopan.ui.home.pay

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.ConsultOrPourOrderEnttiy

class ConsultOrderTypeToken : TypeToken<ResponseBean<ConsultOrPourOrderEnttiy>>()
