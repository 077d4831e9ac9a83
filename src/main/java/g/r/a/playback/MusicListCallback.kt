/*
 * Callback contract for a listener receiving loaded music lists and pages, play state changes and
 * the selected track.
 */
package g.r.a.playback

import com.norvino.sopan.bean.MusicBean

interface MusicListCallback {
    fun onMusicListLoaded(page: Int, result: List<MusicBean>)
    fun onMusicListDetailLoaded(type: Int, result: List<MusicBean>, msg: String, code: String)
    fun onMusicPageLoaded(page: Int, result: List<MusicBean>)
    fun onPlayStateChanged(state: String, playing: Boolean)
    fun onMusicSelected(music: MusicBean, skipTo: Int)
}
