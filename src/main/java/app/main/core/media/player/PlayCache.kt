/*
 * Holds player listeners by key in one shared instance reached through getInstance. add replaces
 * any listener already stored under the same key, and clear empties the map.
 */
package app.main.core.media.player

import app.playback.PlayerListener

/**
 * 播放服务启动前登记的播放回调，PlayService.onCreate 时全部取走
 */
class PlayCache {

    val listeners = HashMap<String, PlayerListener>()

    fun add(key: String, listener: PlayerListener) {
        listeners[key] = listener
    }

    fun removePlayListener(key: String) {
        listeners.remove(key)
    }

    fun clear() {
        listeners.clear()
    }

    companion object {
        private val instance = PlayCache()

        fun getInstance(): PlayCache = instance
    }
}
