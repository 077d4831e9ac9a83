package com.norvino.sopan.ui.home.consultation.list

import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.CourseTabBean

/**
 * Gson type for the list of consultant list tabs.
 */
class CourseTabListTypeToken : TypeToken<List<CourseTabBean>>()
