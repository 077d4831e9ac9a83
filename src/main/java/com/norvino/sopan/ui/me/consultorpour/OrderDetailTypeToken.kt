/*
 * Captures ResponseBean<ConsultOrPourOrderEnttiy?> as a Gson type, so the order-detail response
 * keeps its generic parameter.
 */
package com.norvino.sopan.ui.me.consultorpour

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.ConsultOrPourOrderEnttiy

class OrderDetailTypeToken :
        TypeToken<ResponseBean<ConsultOrPourOrderEnttiy?>>()
