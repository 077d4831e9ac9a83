package com.norvino.sopan.ui.course

import app.player.callback.PlaybackListener

/**
 * 课程音频播放回调，CourseMediaPlayService 按注册的 key 逐个通知
 */
abstract class OnMediaPlayListener<T> : PlaybackListener<T>
