/*
 * Gson type token carrying the wrapped teacher detail response type for parsing.
 */
package com.norvino.sopan.ui.home.school

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.TeacherDetailBean

class TeacherDetailTypeToken : TypeToken<ResponseBean<TeacherDetailBean>>()
