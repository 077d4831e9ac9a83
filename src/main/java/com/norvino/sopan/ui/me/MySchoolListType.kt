/*
 * Gson type token for a ResponseBean wrapping a ResponseDataBeanInt of MyClassBean.
 */
package com.norvino.sopan.ui.me

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.MyClassBean
import com.zendemex.base.bean.ResponseDataBeanInt

class MySchoolListType: TypeToken<ResponseBean<ResponseDataBeanInt<MyClassBean>>>() {
}
