/*
 * Keeps shared playback state in one process-wide object: the current track id, play state,
 * current song list, play source and a string-keyed cache of MusicIdBean lists. It also reads one
 * query parameter from a URL through SchemeRouter.
 */
package playbar.ui

import app.util.SchemeRouter
import com.norvino.sopan.bean.SongsListMusicBean
import com.norvino.sopan.ui.music.MusicIdBean
import java.util.HashMap

object MusicCache {

    const val TYPE_101 = "101"
    const val TYPE_102 = "102"
    const val TYPE_103 = "103"
    const val TYPE_104 = "104"
    const val TYPE_105 = "105"
    const val TYPE_MINUS_101 = "-101"
    const val TYPE_MINUS_102 = "-102"

    /**
     * 当前播放id
     */
    var currentId: String? = null

    /**
     * 播放状态
     */
    var playState = 0

    /**
     * 当前播放列表
     */
    var songsList: SongsListMusicBean? = null
    /**
     * 当前播放列表缓存
     */
    private var songListCache: MutableMap<String, List<MusicIdBean>> = HashMap()

    fun getSongList(key: String): List<MusicIdBean>? {
        return songListCache[key]
    }

    fun putSongList(key: String, list: MutableList<MusicIdBean>) {
        // Stores a reference to the passed list under the key, replacing any earlier entry, so
        // later edits to that list show through getSongList.
        songListCache[key] = list
    }

    /**
     * 音乐播放的来源
     */
    var playFrom = ""

    /**
     * 获取url中的参数
     */
    fun getUrlParam(url: String?, param: String?): String? {
        val parsedUrl = SchemeRouter.getInstance().parseUrl(url)
        val getQuery = SchemeRouter.parseQuery(parsedUrl)
        // An empty query or an absent key both give an empty string rather than null.
        return if (getQuery.isEmpty() || !getQuery.containsKey(param)) {
            ""
        } else {
            getQuery[param]
        }
    }
}
