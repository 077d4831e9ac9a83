/*
 * Gson type token for a ResponseBean whose payload is a list of BannerSchoolBean.
 */
package com.norvino.sopan.ui.home.school

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.BannerSchoolBean

class BannerTypeToken:TypeToken<ResponseBean<List<BannerSchoolBean>>>()
