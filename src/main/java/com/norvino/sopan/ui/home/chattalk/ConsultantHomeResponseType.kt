/*
 * Declares the Gson type token used to parse a wrapped consultant-home response body.
 */
package com.norvino.sopan.ui.home.chattalk

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.ConsultantHomeBean

class ConsultantHomeResponseType : TypeToken<ResponseBean<ConsultantHomeBean>>() {}
