/*
 * Gives Gson the full generic type ResponseBean<Int> for the delete-order response.
 */
package com.norvino.sopan.ui.me.consultorpour

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken

class DeleteOrderTypeToken : TypeToken<ResponseBean<Int>>() {

}
