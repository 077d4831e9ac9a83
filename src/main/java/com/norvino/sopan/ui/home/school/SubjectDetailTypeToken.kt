package com.norvino.sopan.ui.home.school

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.SubjectDetailBean

// 详情
class SubjectDetailTypeToken:TypeToken<ResponseBean<SubjectDetailBean>>()
