package com.zendemex.ws.ui.me

import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.ws.bean.CaseEntity

/** The answer to one page of MyCaseActivity's list. */
class CaseListResponseType : TypeToken<ResponseBean<ResponseDataBeanInt<CaseEntity>>>()
