/*
 * Gives Gson the full generic type ResponseBean<CheckPayResultBean>, so pay-status responses can
 * be parsed into that type.
 */
package com.norvino.sopan.ui.home.pay

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.CheckPayResultBean

class CheckPayResultTypeToken : TypeToken<ResponseBean<CheckPayResultBean>>()
