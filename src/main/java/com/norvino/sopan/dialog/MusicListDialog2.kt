/*
 * The constructor picks a list type from appBusinessId, builds the adapter for that type, and sets
 * a white RecyclerView as the content, anchored at the bottom. setData then takes the matching
 * list from a SongsListMusicBean, so one type decides both the adapter mode and the list shown.
 * Choosing a song asks PlayerManager to play its musicId and closes the dialog.
 */
package com.norvino.sopan.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.playback.PlayerManager
import com.norvino.sopan.R
import com.norvino.sopan.adapter.DialogMusicListAdapter2
import com.norvino.sopan.bean.MusicBean
import com.norvino.sopan.bean.SongsListMusicBean
import g.r.a.playback.MusicListCallback

/**
 * 播放列表弹窗：appBusinessId 为 102、105 时是喜欢列表，104 为最近收听，其余为当前列表；点一首即播放它
 */
class MusicListDialog2(activity: Activity, appBusinessId: String?, fromFloat: Boolean) :
    Dialog(activity, R.style.DialogBottom) {

    /**
     * This is fixed at construction; a null or unknown id falls to the else branch and shows the
     * current list.
     */
    private val listType = when (appBusinessId) {
        "102", "105" -> DialogMusicListAdapter2.TYPE_LIKED_LIST
        "104" -> DialogMusicListAdapter2.TYPE_HISTORY_LIST
        else -> DialogMusicListAdapter2.TYPE_MUSIC_LIST
    }
    private val adapter = DialogMusicListAdapter2(activity, listType)

    init {
        // Only onMusicSelected acts here, and the other four callbacks are empty.
        adapter.setOnAllClickListener(object : MusicListCallback {
            override fun onMusicListLoaded(page: Int, result: List<MusicBean>) {}
            override fun onMusicListDetailLoaded(type: Int, result: List<MusicBean>, msg: String, code: String) {}
            override fun onMusicPageLoaded(page: Int, result: List<MusicBean>) {}
            override fun onPlayStateChanged(state: String, playing: Boolean) {}
            override fun onMusicSelected(music: MusicBean, skipTo: Int) {
                // Passes the dialog's context and null for the last two arguments, then dismisses,
                // so the list closes right after the play call.
                PlayerManager.getInstance().play(music.musicId, context, null, null)
                dismiss()
            }
        })
        setContentView(RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            // The qualified this is needed: inside apply, a bare adapter would name the
            // RecyclerView's own property.
            adapter = this@MusicListDialog2.adapter
            setBackgroundColor(0xFFFFFFFF.toInt())
        })
        // Gravity is set on the window after the content, and the safe call skips it when window
        // is null.
        window?.setGravity(Gravity.BOTTOM)
    }

    fun setData(bean: SongsListMusicBean?) {
        val list = when (listType) {
            DialogMusicListAdapter2.TYPE_LIKED_LIST -> bean?.likeList
            DialogMusicListAdapter2.TYPE_HISTORY_LIST -> bean?.latelyList
            else -> bean?.nowList
        }
        // A null bean or a null list becomes an empty list, so the adapter always gets a non-null
        // list. For example, setData(null) passes emptyList().
        adapter.setData(list ?: emptyList())
    }
}
