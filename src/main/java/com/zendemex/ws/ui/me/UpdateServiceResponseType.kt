/*
 * Gson type token for a ResponseBean<Any> body, passed to the service-update request.
 */
package com.zendemex.ws.ui.me

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken

class UpdateServiceResponseType: TypeToken<ResponseBean<Any>>()
