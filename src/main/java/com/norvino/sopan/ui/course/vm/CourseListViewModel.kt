package com.norvino.sopan.ui.course.vm

import androidx.lifecycle.ViewModel

/**
 * The view model of a course list tab; the card fragment it belongs to loads the pages of T.
 */
class CourseListViewModel<T> : ViewModel()
