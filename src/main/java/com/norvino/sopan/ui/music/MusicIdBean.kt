/*
 * One mutable music id, null until it is set.
 */
package com.norvino.sopan.ui.music

/**
 * 歌单缓存中的一首音乐
 */
class MusicIdBean {
    var musicId: String? = null
}
