/*
 * Gives Gson the generic ResponseBean<Any> type for parsing the password-change reply.
 */
package com.norvino.sopan.ui.me

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken

class ResponseTypeToken : TypeToken<ResponseBean<Any>>()
