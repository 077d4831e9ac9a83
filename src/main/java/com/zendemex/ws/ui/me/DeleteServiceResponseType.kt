package com.zendemex.ws.ui.me

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken

/** The answer to a service deletion, which carries no data. */
class DeleteServiceResponseType: TypeToken<ResponseBean<Any>>()
