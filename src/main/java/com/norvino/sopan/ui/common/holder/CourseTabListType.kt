/*
 * Gson type token describing a list of CourseTabBean for deserialization.
 */
package com.norvino.sopan.ui.common.holder

import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.CourseTabBean

class CourseTabListType : TypeToken<List<CourseTabBean>>()
