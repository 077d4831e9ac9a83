package com.norvino.sopan.ui.home.school

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.SchoolRecommendBean

/**
 * 推荐课程
 */
class SchoolRecommendTypeToken :TypeToken<ResponseBean<SchoolRecommendBean>>()
