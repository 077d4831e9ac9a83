/*
 * Gson type token for a ResponseBean wrapping a ResponseDataBean of UniversityAuthorBean.
 */
package com.norvino.sopan.ui.me

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.ResponseDataBean
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.UniversityAuthorBean

class FollowListType: TypeToken<ResponseBean<ResponseDataBean<UniversityAuthorBean>>>()
