/*
 * Shows MusicBean rows in a dialog list and turns taps into like, unlike and removal requests. The
 * list type given at construction decides which row icons appear and what a delete tap does. Each
 * request is a task with parameters started through HttpTool, and its disposable is kept in one
 * CompositeDisposable. Success callbacks change the shared list or the hasDig flags, redraw the
 * rows, call the MusicListCallback and post EventBus events. The callback set through
 * setOnAllClickListener must be in place before taps, because every listener call is null-safe and
 * is otherwise skipped.
 */
package com.norvino.sopan.adapter

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.aliyun.player.alivcplayerexpand.util.FastClickUtil
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.norvino.sopan.R
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.MusicBean
import com.norvino.sopan.bean.event.MusicLikeEvent
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.dao.CurrentData
import g.r.a.playback.MusicListCallback
import core.feature.main.task.LikeAllTask
import core.feature.main.task.UnlikeAllTask
import com.norvino.sopan.task.LikeTask
import com.norvino.sopan.task.UnlikeTask
import app.util.AnalyticsHelper
import app.common.Logger
import app.common.PageTargets
import playbar.ui.MusicCache
import app.navigation.NavigationBuilder
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * listType is fixed per adapter and is compared against the companion constants in convert,
 * setAllLike and setAllDelete; mContext is used for analytics and for opening the login page.
 */
class DialogMusicListAdapter2(val mContext: Context, private val listType: Int) : BaseRecycleAdapter<MusicBean>(mContext) {

    /**
     * Only these five values are tested; a history list hides both icons, and delete taps in any
     * type not listed fall to the else branch and do nothing.
     */
    companion object{
        const val TYPE_MUSIC_LIST = 0x30
        const val TYPE_SUBSCRIBED_LIST = 0x31
        const val TYPE_LIKED_LIST = 0x32
        const val TYPE_RECOMMEND_LIST = 0x33
        const val TYPE_HISTORY_LIST = 0x34
    }

    /**
     * Collects the disposable of every request started here and is created on the first request.
     */
    private val httpClient by lazy {
        CompositeDisposable()
    }
    /**
     * Stays null until setOnAllClickListener is called, and a null value makes each callback step
     * a no-op.
     */
    private var listener : MusicListCallback? = null

    override fun getLayoutId(): Int {
        return R.layout.item_dialog_music_list2
    }

    /**
     * Sends one like request for the whole list, with ids joined by commas: rows with musicId 3
     * and 8 give "3,8". On success every row is marked liked and redrawn; on failure nothing
     * changes.
     */
    private fun allLike(business: String) {
        val musicIds = list.joinToString(",") { it.musicId.toString()}
        Logger.e("somao--","musicIds   全部点赞"+musicIds)
        val task : InternalTask<String> = LikeAllTask(business)
        task.addParams("contentIds", musicIds)
        httpClient.add(
            HttpTool.start(
                task,
                object : Response<String> {
                    override fun onSuccess(t: String?) {
                        list.forEach { it.hasDig = true }
                        notifyDataSetChanged()
                        listener?.onPlayStateChanged(business, true)
                        // For a whole-list change the event carries "-1" where the single-row
                        // requests carry the row's musicId.
                        if (business == "70011") {
                            EventBus.getDefault().post(EventBusBean(0x2725, "-1", true))
                        }
                    }

                    override fun onFailure(errCode: Int, errMsg: String) {

                    }
                })
        )
    }


    /**
     * Sends an unlike for one row under the given business code and removes that row when the
     * server accepts. Analytics are tracked only for "70011".
     */
    private fun sendLikeRequest(position: Int, bean: MusicBean, business: String) {
        if (business == "70011"){
            val par1 = HashMap<String,Any>()
            par1["business_id"]   = bean.musicId
            par1["business_name"] = bean.title
            par1["cate_type"] = "音乐"
            par1["fabulous_operation"]="取消点赞"
            AnalyticsHelper.trackEvent(mContext, "Fabulous", par1)
        }

        val task = UnlikeTask(business)
        task.addParams("contentId", bean.musicId)
        httpClient.add(
            HttpTool.start(
                task,
                object : Response<String> {
                    override fun onSuccess(t: String?) {
                        // The row is found again by identity when the response arrives, not by the
                        // tapped position, because rows may have moved while the request was out.
                        // If row 1 was removed in the meantime, a bean tapped at 4 is now found at
                        // 3; if the bean is gone (-1), nothing is removed and the listener is not
                        // called.
                        val index = list.indexOfFirst { it === bean }
                        if (index >= 0) {
                            removeItemAt(index)
                            listener?.onMusicListDetailLoaded(index,list,bean.musicId,business)
                        }
                        if (business == "70011"){
                            EventBus.getDefault().post(EventBusBean(0x2725, bean.musicId.toString(), false))
                            EventBus.getDefault().post(MusicLikeEvent())
                        }
                    }

                    override fun onFailure(errCode: Int, errMsg: String) {

                    }
                })
        )
    }

    /**
     * The success result depends on the business code. "70011" clears every flag but keeps the
     * rows, "70004" empties the list, and any other code sends the request but changes nothing.
     */
    private fun unAllLike(business: String) {
        val musicIds = list.joinToString(",") { it.musicId.toString()}
        Logger.e("somao--","musicIds   全部取消点赞"+musicIds)

        val task = UnlikeAllTask(business)
        task.addParams("contentIds",musicIds)
        httpClient.add(
            HttpTool.start(
                task,
                object : Response<String> {
                    override fun onSuccess(t: String?) {
                        if (business == "70011") {
                            list.forEach { it.hasDig = false }
                            notifyDataSetChanged()
                            listener?.onPlayStateChanged(business, false)
                            EventBus.getDefault().post(EventBusBean(0x2725, "-1", false))
                        } else if (business == "70004") {
                            list.clear()
                            notifyDataSetChanged()
                            listener?.onPlayStateChanged(business, false)
                        }
                    }

                    override fun onFailure(errCode: Int, errMsg: String) {
                    }
                })
        )
    }


    /**
     * Binds one row. The click handlers capture t and position at bind time, so they use the
     * position the row had when it was last bound.
     */
    override fun convert(holder: BaseRecycleViewHolder, t: MusicBean, position: Int) {
        holder.setText(R.id.tv_title, "" + t.title)
        val ivZan = holder.getView(R.id.iv_zan) as AppCompatImageView
        val ivDelete = holder.getView(R.id.iv_delete) as AppCompatImageView

        //音乐类型展示对应图标
        ivZan.visibility = if (listType == TYPE_MUSIC_LIST  ||  listType == TYPE_LIKED_LIST) View.VISIBLE else View.GONE
        ivDelete.visibility = if (listType != TYPE_HISTORY_LIST) View.VISIBLE else View.GONE

        if (t.hasDig) {
            ivZan.setImageResource(R.drawable.music_list_zan_yes)
        } else {
            ivZan.setImageResource(R.drawable.music_list_zan_no)
        }
        //点赞直接触发请求，
        ivZan.setOnClickListener {
            // When the user is not logged in, isUserLogin has already opened the login page, and
            // the flag stays as it was.
            if (!isUserLogin()) {
                return@setOnClickListener
            }
            // The new flag value picks the request. A false flag becomes true and calls like, and
            // a failure puts it back to false.
            t.hasDig = !t.hasDig
            if (t.hasDig) {
                like(position, t)
            } else {
                unLike(position, t)
            }
        }

        // On the music list the row is removed only in memory with no request. The subscribed and
        // liked lists send an unlike under "70004", and the recommend list sends one under
        // "70011".
        ivDelete.setOnClickListener {
            when (listType) {
                TYPE_MUSIC_LIST -> {
                    if (MusicCache.playFrom == "-101" && ((position+1 < list.size) && t.playing)){
                    }
                    // The listener gets the bind-time position and the list after the removal.
                    removeItemAt(position)
                    notifyDataSetChanged()
                    listener?.onMusicListLoaded(position, list)
                }
                TYPE_SUBSCRIBED_LIST -> {
                    // The extra redraw runs only for the playing row that is not the last one,
                    // while playback comes from "104".
                    if (MusicCache.playFrom == "104" && ((position+1 < list.size) && t.playing)){
                        notifyDataSetChanged()
                    }
                    sendLikeRequest(position, t, "70004")
                }
                TYPE_LIKED_LIST -> {
                    if (MusicCache.playFrom == "104" && ((position+1 < list.size) && t.playing)){
                        notifyDataSetChanged()
                    }
                    sendLikeRequest(position, t, "70004")
                }
                TYPE_RECOMMEND_LIST -> {
                    if (MusicCache.playFrom == "105" && ((position+1 <=  list.size) && t.playing)){
                        notifyDataSetChanged()
                    }
                    sendLikeRequest(position, t, "70011")
                }
                else -> {
                    return@setOnClickListener
                }
            }
        }

        // The default color is set first because row holders are reused, and without it a reused
        // row would keep the playing color.
        holder.setTextColor(R.id.tv_title, "#CC000000")
        if (t.playing) {
            holder.setTextColor(R.id.tv_title, "#ffb582ff")
            holder.setVisible(R.id.iv_music_animation, true)
        } else {
            holder.setVisible(R.id.iv_music_animation, false)
        }

        holder.getRootView().setOnClickListener {
            // Taps that FastClickUtil reports as repeated within 1000 ms are dropped, so one tap
            // selects the track once.
            if (FastClickUtil.isFastClick(1000L)) {
                return@setOnClickListener
            }
            listener?.onMusicSelected(t, position)
        }

    }

    /**
     * Tracks a like in analytics, then sends a LikeTask under "70011" for this row. The listener
     * receives the bind-time position, and a failure clears the flag flipped in convert.
     */
    private fun like(position: Int, bean: MusicBean) {
        val par1 = HashMap<String,Any>()
        par1["business_id"]   = bean.musicId
        par1["business_name"] = bean.title
        par1["cate_type"] = "音乐"
        par1["fabulous_operation"]="点赞"
        AnalyticsHelper.trackEvent(mContext, "Fabulous", par1)

        val task = LikeTask("70011")
        task.addParams("contentId", bean.musicId)
        httpClient.add(
            HttpTool.start(
                task,
                object : Response<String> {
                    override fun onSuccess(t: String?) {
                        // Setting the flag again after the request keeps the row in line with the
                        // server, then the rows are redrawn.
                        bean.hasDig = true
                        notifyDataSetChanged()
                        listener?.onMusicPageLoaded(position, list)
                        EventBus.getDefault().post(EventBusBean(0x2725, bean.musicId.toString(), true))
                        EventBus.getDefault().post(MusicLikeEvent())
                    }

                    override fun onFailure(errCode: Int, errMsg: String) {
                        bean.hasDig = false
                        notifyDataSetChanged()
                    }
                })
        )
    }

    /**
     * Mirrors like for removing a like. The row stays in the list, and a failure sets the flag
     * back to true.
     */
    private fun unLike(position: Int, bean: MusicBean) {
        val par1 = HashMap<String,Any>()
        par1["business_id"]   = bean.musicId
        par1["business_name"] = bean.title
        par1["cate_type"] = "音乐"
        par1["fabulous_operation"]="取消点赞"
        AnalyticsHelper.trackEvent(mContext, "Fabulous", par1)

        val task = UnlikeTask("70011")
        task.addParams("contentId", bean.musicId)
        httpClient.add(
            HttpTool.start(
                task,
                object : Response<String> {
                    override fun onSuccess(t: String?) {
                        // After an unlike the rows are redrawn, and the listener gets the full
                        // list with the business code "70011".
                        bean.hasDig = false
                        notifyDataSetChanged()
                        listener?.onMusicListDetailLoaded(position,list,bean.musicId,"70011")
                        EventBus.getDefault().post(EventBusBean(0x2725, bean.musicId.toString(), false))
                        EventBus.getDefault().post(MusicLikeEvent())
                    }

                    override fun onFailure(errCode: Int, errMsg: String) {
                        bean.hasDig = true
                        notifyDataSetChanged()
                    }
                })
        )
    }

    /**
     * Replaces any earlier callback; passing null turns the callbacks off.
     */
    fun setOnAllClickListener(listener: MusicListCallback?) {
        this.listener = listener
    }

    /**
     * Acts only on the music list. check true removes the like from every row, and false likes
     * every row.
     */
    fun setAllLike(check: Boolean) {
        if (listType == TYPE_MUSIC_LIST) {
            if (check)
                unAllLike("70011")
            else
                allLike("70011")
        }
    }

    /**
     * The subscribed list sends the whole-list unlike under "70004", so on success the list is
     * emptied. The recommend list uses "70011", which only clears the flags. Other list types do
     * nothing.
     */
    fun setAllDelete() {
        if (listType == TYPE_SUBSCRIBED_LIST) {
            if (MusicCache.playFrom == "104"){
            }
            unAllLike("70004")
        } else if (listType == TYPE_RECOMMEND_LIST) {
            if (MusicCache.playFrom == "105"){
            }
            unAllLike("70011")
        }
    }


    /**
     * Returns true when the user is logged in. Otherwise it navigates to the login page with type
     * 0 as a side effect and returns false, so callers only need to stop.
     */
    fun isUserLogin(): Boolean {
        if (CurrentData.getInstance().isLogin()) {
            return true
        }
        NavigationBuilder.create().withParam("type", 0).navigate(PageTargets.LOGIN, false, mContext);
        return false
    }
}
