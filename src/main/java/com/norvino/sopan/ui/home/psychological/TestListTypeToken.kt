/*
 * Gson type token that keeps the full nested generic response type for parsing the list request.
 */
package com.norvino.sopan.ui.home.psychological

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.TestListBean
import com.zendemex.base.bean.ResponseDataBeanInt

class TestListTypeToken : TypeToken<ResponseBean<ResponseDataBeanInt<TestListBean>>>()
