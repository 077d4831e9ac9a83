package com.norvino.sopan.app

/**
 * 进程内的页面状态
 */
object AppState {
    /** 音乐播放页是否已离开前台 */
    var isPaused = false

    /** 课程首页是否打开着 */
    var isSchoolHomeOpen = false

    /** 课节页是否打开着 */
    var isSubjectPageOpen = false
}
