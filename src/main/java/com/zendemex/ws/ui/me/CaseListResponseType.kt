package com.zendemex.ws.ui.me

import com.google.gson.reflect.TypeToken
import com.zendemex.ws.bean.CaseEntity

/** The type of one page of MyCaseActivity's list. */
class CaseListResponseType : TypeToken<List<CaseEntity>>()
