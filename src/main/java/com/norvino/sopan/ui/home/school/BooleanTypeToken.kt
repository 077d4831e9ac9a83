/*
 * Gson type token for a ResponseBean whose payload is a single Boolean.
 */
package com.norvino.sopan.ui.home.school

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken

class BooleanTypeToken :TypeToken<ResponseBean<Boolean>>()
