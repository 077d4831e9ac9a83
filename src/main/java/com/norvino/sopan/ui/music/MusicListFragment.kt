/*
 * Loads the songs of the tab's type from /zendemex/music/musicList into a grid and opens
 * MusicPlayActivity with the tapped song's id. The type must come from newInstance, which stores
 * it in the arguments.
 */
package com.norvino.sopan.ui.music

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.norvino.sopan.adapter.MusicListAdapter
import com.norvino.sopan.bean.MusicBean
import com.zendemex.base.BaseFragment
import com.zendemex.base.task.CmsAlbumTask

/**
 * 音乐首页的一个标签页：type 1 冥想音乐，2 白噪音；点一首打开播放页
 */
class MusicListFragment : BaseFragment() {

    private val musicAdapter by lazy { MusicListAdapter(mContext) }

    override fun onCreateView(): Int = com.norvino.sopan.R.layout.fragment_music_list

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(com.norvino.sopan.R.id.recycle_list).apply {
            // Two songs per row; for example five songs take three rows, and the last row holds
            // one.
            layoutManager = GridLayoutManager(mContext, 2)
            adapter = musicAdapter
        }
        musicAdapter.setOnMusicListItemClickListener(object : MusicListAdapter.OnMusicListItemClickListener {
            override fun onMusicListItemClick(musicBean: MusicBean) {
                MusicPlayActivity.launch(mContext, musicBean.musicId)
            }
        })
    }

    override fun onRequestData(isInit: Boolean) {
        val task = CmsAlbumTask<List<MusicBean>>("/zendemex/music/musicList", object : TypeToken<ResponseBean<List<MusicBean>>>() {}.type)
        // requireArguments throws when there are no arguments; with arguments but no type key,
        // getInt gives 0, which is sent as "0".
        task.addParams("type", requireArguments().getInt(KEY_TYPE).toString())
        disposables.add(HttpTool.start(task, object : Response<List<MusicBean>> {
            override fun onSuccess(data: List<MusicBean>?) {
                // A null answer clears the grid.
                musicAdapter.setData(data ?: emptyList())
            }
        }))
    }

    companion object {
        private const val KEY_TYPE = "type"

        /**
         * The arguments keep the type when the fragment is restored.
         */
        fun newInstance(type: Int) = MusicListFragment().apply {
            arguments = Bundle().apply { putInt(KEY_TYPE, type) }
        }
    }
}
