/*
 * Keeps the generic type ResponseBean<Any> for Gson at runtime.
 */
package com.norvino.sopan.ui.home.pay

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken

class OrderCommentTypeToken : TypeToken<ResponseBean<Any>>() {
}
