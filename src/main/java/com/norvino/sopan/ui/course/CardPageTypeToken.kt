/*
 * Subclassing Gson's TypeToken keeps the full nested generic response type readable at runtime.
 */
package com.norvino.sopan.ui.course

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean

class CardPageTypeToken : TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any>>>>()
