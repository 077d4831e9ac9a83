/*
 * Displays a mixed list of CommonCardBean cards in a RecyclerView, giving each card its own layout
 * and view holder based on its cardType. The inherited isShowErrorView and isShowFooterView flags
 * shape the list: the error state replaces it with one row, and the footer adds a row at the end.
 * For each position, getItemViewType picks a view type code; getLayoutId and
 * createViewHolderByViewType turn that code into a layout and a holder, and
 * bindViewHolderByViewType fills the holder from data[position]. The bind step also connects
 * holder callbacks to the listener fields that the public setters fill. onViewRecycled stops
 * countdown timers that consult holders keep.
 */
package com.norvino.sopan.ui.common.adapter

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import app.common.Logger
import com.norvino.sopan.R
import com.norvino.sopan.bean.CommonCardItemBean
import com.norvino.sopan.bean.MineEvaluationBean
import com.norvino.sopan.ui.common.holder.ChatTalkListViewHolder
import com.norvino.sopan.ui.common.holder.ConsultListViewEmptyHolder
import com.norvino.sopan.ui.common.holder.ConsultListViewHolder
import com.norvino.sopan.ui.common.holder.CourseListViewHolder
import com.norvino.sopan.ui.common.holder.CourseTabViewHolder
import com.norvino.sopan.ui.common.holder.CustomConsultantListViewHolder
import com.norvino.sopan.ui.common.holder.EmptyContentViewHolder
import com.norvino.sopan.ui.common.holder.EvaluationMineViewHolder
import com.norvino.sopan.ui.common.holder.EvaluationOtherViewHolder
import com.norvino.sopan.ui.common.holder.GroupTitleViewHolder
import com.norvino.sopan.ui.common.holder.HotNewsViewHolder
import com.norvino.sopan.ui.common.holder.MusicBannerViewHolder
import com.norvino.sopan.ui.common.holder.MusicGoldViewHolder
import com.norvino.sopan.ui.common.holder.MusicLikeViewHolder
import com.norvino.sopan.ui.common.holder.MusicListViewHolder
import com.norvino.sopan.ui.common.holder.MusicRecommendViewHolder
import com.norvino.sopan.ui.common.holder.MyConsultListViewHolder
import com.norvino.sopan.ui.common.holder.OnlyTitleViewHolder
import com.norvino.sopan.ui.common.holder.PsyTestListViewHolder
import com.norvino.sopan.ui.common.holder.SubtitleViewHolder
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.ICommonViewTypeRecycleAdapter
import com.zendemex.base.bean.CommonCardBean
import g.r.a.playback.PlayEventReporter
import com.zendemex.base.constant.card.CardType

/**
 * containerId defaults to "-1", and the only place this class reads it is getErrorLayout, which
 * compares it with one fixed value.
 */
class ICommonAdapter(context: Context, private val containerId: String = "-1") :
    ICommonViewTypeRecycleAdapter<CommonCardBean<Any>>(context) {
    /**
     * View type codes 0 to 19 are kept apart from the negative codes used internally: -1 for the
     * footer, -2 for an unknown card and -3 for the error row. A new code must be added to
     * getShowType, getLayoutId, createViewHolderByViewType and bindViewHolderByViewType, or it
     * ends up with the default layout and no bound data.
     */
    companion object { // 通用类型数据
        /**
         * 音乐相关类型数据
         */
        const val VIEW_TYPE_MUSIC_BANNER = 0//音乐 - 轮播banner
        const val VIEW_TYPE_MUSIC_GOLD = 1//音乐 - 金刚区
        const val VIEW_TYPE_MUSIC_LIKE = 2//音乐 - 猜你喜欢
        const val VIEW_TYPE_MUSIC_RECOMMEND = 3//音乐 - 推荐歌单
        const val VIEW_TYPE_MUSIC_LIST = 4//音乐 - 音乐列表

        /**
         * 通用数据列表
         */
        const val VIEW_TYPE_EMPTY_CONTENT = 5//空布局
        /**
         * ONLY_TITLE and GROUP_TITLE use the same layout file but get different holder classes in
         * createViewHolderByViewType.
         */
        const val VIEW_TYPE_ONLY_TITLE = 6//标题布局
        const val VIEW_TYPE_GROUP_TITLE = 7//标题布局

        /**
         * 课程相关类型数据
         */
        const val VIEW_TYPE_COURSE_LIST = 8//课程列表
        const val VIEW_TYPE_HOT_NEWS = 9//实时热闻
        const val VIEW_TYPE_COURSE_TAB = 10//课程tab列表
        const val VIEW_TYPE_SUBTITLE = 11//副标题

        /**
         * 咨询
         */
        const val VIEW_TYPE_CONSULT_LIST = 12
        const val VIEW_TYPE_CHAT_TALK_LIST = 13

        /**
         * 心理测试
         */
        const val VIEW_TYPE_PSY_TEST_LIST = 14

        /**
         * 自我评估
         */
        const val VIEW_TYPE_EVALUATION_OTHER = 15
        const val VIEW_TYPE_EVALUATION_MINE = 16

        /**
         * 我的咨询
         */
        const val VIEW_TYPE_MY_CONSULT_LIST = 17
        const val VIEW_TYPE_CUSTOM_CONSULTANT_LIST = 18
        const val VIEW_TYPE_CONSULT_LIST_EMPTY = 19
    }

    /**
     * All four listeners start as null and are called with safe calls, so an event from a holder
     * does nothing until the matching setter has run.
     */
    private var playMusicListener: OnPlayMusicListener? = null
    private var itemDelListener: OnItemDelListener? = null
    private var selfEvaluationOperateListener : EvaluationMineViewHolder.OnSelfEvaluationOperateListener? = null
    private var testItemClickListener: ((scaleId: String, scheme: String?) -> Unit)? = null

    /**
     * Chooses the layout for the single error row (view type -3): one containerId value gets its
     * own error layout, and every other value gets the default item layout.
     */
    private fun getErrorLayout(): Int {
        return if (containerId == "20109") {
            R.layout.error_custom_consultant_list
        } else R.layout.app_item_default
    }

    /**
     * The error state takes priority and always yields exactly one row, whatever data holds.
     * Otherwise the footer adds one row, so 10 cards with the footer on give 11 rows, and 10 cards
     * without it give 10.
     */
    override fun getItemCount(): Int {
        return if (isShowErrorView()) {
            1
        } else {
            if (isShowFooterView()) {//加载数据
                data.size + 1
            } else {
                data.size
            }
        }
    }

    /**
     * These checks must match getItemCount. With 10 cards and the footer on, itemCount is 11 and
     * position 10 is the footer (-1), while positions 0 to 9 go to getShowType. In the error state
     * every position returns -3, and data is never read.
     */
    override fun getItemViewType(position: Int): Int {
        if (isShowErrorView()) {
            return -3
        } else if (isShowFooterView()) {
            // Only the footer case needs this guard, because position itemCount - 1 equals
            // data.size and would be out of range for data.
            return if (position == itemCount - 1) -1 else {
                getShowType(position)
            }
        } else {
            return getShowType(position)
        }
    }

    /**
     * Reads data[position].cardType, so it may only be called with positions below data.size;
     * getItemViewType makes sure of this. Any cardType not listed here gives -2, which gets the
     * default layout, a plain holder and no binding.
     */
    private fun getShowType(position: Int): Int {
        when (data[position].cardType) {
            CardType.MUSIC_BANNER -> {
                return VIEW_TYPE_MUSIC_BANNER
            }

            CardType.MUSIC_GOLD -> {
                return VIEW_TYPE_MUSIC_GOLD
            }

            CardType.MUSIC_LIKE -> {
                return VIEW_TYPE_MUSIC_LIKE
            }

            CardType.MUSIC_RECOMMEND -> {
                return VIEW_TYPE_MUSIC_RECOMMEND
            }

            CardType.MUSIC_LIST -> {
                return VIEW_TYPE_MUSIC_LIST
            }

            CardType.EMPTY_CONTENT -> {
                return VIEW_TYPE_EMPTY_CONTENT
            }

            CardType.ONLY_TITLE -> {
                return VIEW_TYPE_ONLY_TITLE
            }

            CardType.COURSE_LIST -> {
                return VIEW_TYPE_COURSE_LIST
            }

            CardType.GROUP_TITLE -> {
                return VIEW_TYPE_GROUP_TITLE
            }

            CardType.HOT_NEWS -> {
                return VIEW_TYPE_HOT_NEWS
            }

            CardType.COURSE_TAB -> {
                return VIEW_TYPE_COURSE_TAB
            }

            CardType.SUBTITLE -> {
                return VIEW_TYPE_SUBTITLE
            }

            CardType.CONSULT_LIST -> {
                return VIEW_TYPE_CONSULT_LIST
            }

            CardType.CHAT_TALK_LIST -> {
                return VIEW_TYPE_CHAT_TALK_LIST
            }

            CardType.PSY_TEST_LIST -> {
                return VIEW_TYPE_PSY_TEST_LIST
            }

            CardType.EVALUATION_OTHER -> {
                return VIEW_TYPE_EVALUATION_OTHER
            }

            CardType.EVALUATION_MINE -> {
                return VIEW_TYPE_EVALUATION_MINE
            }

            CardType.MY_CONSULT_LIST -> {
                return VIEW_TYPE_MY_CONSULT_LIST
            }
            CardType.CONSULT_LIST_EMPTY -> {
                return VIEW_TYPE_CONSULT_LIST_EMPTY
            }
            CardType.CUSTOM_CONSULTANT_LIST -> {
                return VIEW_TYPE_CUSTOM_CONSULTANT_LIST
            }
            else -> {
                return -2
            }
        }
    }
    /**
     * Layouts are chosen by view type, not by position. -3 asks getErrorLayout. -2, and any other
     * code not listed, falls through to app_item_default.
     */
    override fun getLayoutId(viewType: Int): Int {
        return when (viewType) {
            -3 -> getErrorLayout()
            -1 -> R.layout.item_footer
            VIEW_TYPE_MUSIC_BANNER -> R.layout.app_item_music_banner
            VIEW_TYPE_MUSIC_GOLD -> R.layout.app_item_music_gold
            VIEW_TYPE_MUSIC_LIKE -> R.layout.app_item_music_like
            VIEW_TYPE_MUSIC_RECOMMEND -> R.layout.app_item_music_recommend
            VIEW_TYPE_MUSIC_LIST -> R.layout.app_item_music_list
            VIEW_TYPE_EMPTY_CONTENT -> R.layout.app_item_card_empty
            VIEW_TYPE_ONLY_TITLE -> R.layout.app_item_card_group_title
            VIEW_TYPE_GROUP_TITLE -> R.layout.app_item_card_group_title
            VIEW_TYPE_COURSE_LIST -> R.layout.app_item_course_list
            VIEW_TYPE_HOT_NEWS -> R.layout.app_item_course_hot_news
            VIEW_TYPE_COURSE_TAB -> R.layout.app_item_course_tab
            VIEW_TYPE_SUBTITLE -> R.layout.app_item_subtitle
            VIEW_TYPE_CONSULT_LIST -> R.layout.app_item_consult_list
            VIEW_TYPE_CHAT_TALK_LIST -> R.layout.app_item_chat_talk_list
            VIEW_TYPE_PSY_TEST_LIST -> R.layout.app_item_psy_test_list
            VIEW_TYPE_EVALUATION_OTHER -> R.layout.app_item_evaluation_other
            VIEW_TYPE_EVALUATION_MINE -> R.layout.app_item_evaluation_self
            VIEW_TYPE_MY_CONSULT_LIST -> R.layout.app_item_consult_mine
            VIEW_TYPE_CUSTOM_CONSULTANT_LIST -> R.layout.layout_card_127_view
            VIEW_TYPE_CONSULT_LIST_EMPTY -> R.layout.app_item_my_consult_empty
            else -> R.layout.app_item_default
        }
    }

    /**
     * The view is force-unwrapped in every branch, so a null view throws here. The error, unknown
     * and footer codes, and any unlisted code, get a plain BaseRecycleViewHolder, which
     * bindViewHolderByViewType never fills.
     */
    override fun createViewHolderByViewType(view: View?, viewType: Int): BaseRecycleViewHolder {
        return when (viewType) {
            -3 -> BaseRecycleViewHolder(view!!, mContext)
            -2 -> BaseRecycleViewHolder(view!!, mContext)
            -1 -> BaseRecycleViewHolder(view!!, mContext)
            VIEW_TYPE_MUSIC_BANNER -> {//音乐banner
                MusicBannerViewHolder(view!!, mContext)
            }

            VIEW_TYPE_MUSIC_GOLD -> {//音乐金刚区
                MusicGoldViewHolder(view!!, mContext)
            }

            VIEW_TYPE_MUSIC_LIKE -> {//猜你喜欢
                MusicLikeViewHolder(view!!, mContext)
            }

            VIEW_TYPE_MUSIC_RECOMMEND -> {//推荐歌单
                MusicRecommendViewHolder(view!!, mContext)
            }

            VIEW_TYPE_MUSIC_LIST -> {//音乐列表
                MusicListViewHolder(view!!, mContext)
            }

            VIEW_TYPE_EMPTY_CONTENT -> {//空布局
                EmptyContentViewHolder(view!!, mContext)
            }

            VIEW_TYPE_ONLY_TITLE -> {
                OnlyTitleViewHolder(view!!, mContext)
            }

            VIEW_TYPE_GROUP_TITLE -> {
                GroupTitleViewHolder(view!!, mContext)
            }

            VIEW_TYPE_COURSE_LIST -> {//课程列表
                CourseListViewHolder(view!!, mContext)
            }

            VIEW_TYPE_HOT_NEWS -> {//实时热闻
                HotNewsViewHolder(view!!, mContext)
            }

            VIEW_TYPE_COURSE_TAB -> {//课程分类
                CourseTabViewHolder(view!!, mContext)
            }

            VIEW_TYPE_SUBTITLE -> {//副标题
                SubtitleViewHolder(view!!, mContext)
            }

            VIEW_TYPE_CONSULT_LIST-> {
                ConsultListViewHolder(view!!, mContext)
            }

            VIEW_TYPE_CHAT_TALK_LIST-> {
                ChatTalkListViewHolder(view!!, mContext)
            }

            VIEW_TYPE_PSY_TEST_LIST -> {
                PsyTestListViewHolder(view!!, mContext)
            }

            VIEW_TYPE_EVALUATION_OTHER -> {
                EvaluationOtherViewHolder(view!!, mContext)
            }

            VIEW_TYPE_EVALUATION_MINE -> {
                EvaluationMineViewHolder(view!!, mContext)
            }

            VIEW_TYPE_MY_CONSULT_LIST -> {
                MyConsultListViewHolder(view!!, mContext)
            }

            VIEW_TYPE_CUSTOM_CONSULTANT_LIST -> {
                CustomConsultantListViewHolder(view!!, mContext)
            }
            VIEW_TYPE_CONSULT_LIST_EMPTY -> {
                ConsultListViewEmptyHolder(view!!, mContext)
            }
            else -> {
                BaseRecycleViewHolder(view!!, mContext)
            }
        }
    }

    /**
     * Each branch checks the holder's class before binding, so if a holder does not match its view
     * type, the row is silently left unbound instead of crashing. Negative view types have no
     * branch, so the footer, error and unknown rows keep whatever their layouts show.
     */
    override fun bindViewHolderByViewType(holder: BaseRecycleViewHolder, position: Int, viewType: Int) {
        when (viewType) {
            VIEW_TYPE_MUSIC_BANNER -> {
                if (holder is MusicBannerViewHolder) {
                    holder.bindData(data[position], position)
                }
            }

            VIEW_TYPE_MUSIC_GOLD -> {
                if (holder is MusicGoldViewHolder) {
                    holder.bindData(data[position], position)
                }
            }

            VIEW_TYPE_MUSIC_LIKE -> {
                if (holder is MusicLikeViewHolder) {
                    holder.bindData(data[position], position)
                }
            }

            VIEW_TYPE_MUSIC_RECOMMEND -> {
                if (holder is MusicRecommendViewHolder) {
                    holder.bindData(data[position], position)
                }
            }

            VIEW_TYPE_MUSIC_LIST -> {
                if (holder is MusicListViewHolder) {
                    // The three lambdas read the listener fields only when the holder calls them,
                    // not at bind time. A listener set after binding therefore still gets play,
                    // item-click and delete events from rows that are already on screen.
                    holder.bindData(data[position], position, { id, pos, isMusicPlaying ->
                        playMusicListener?.onPlayMusic(id, pos, isMusicPlaying)
                    }, { item ->
                        playMusicListener?.onMusicItemClick(item)
                    }, { id, pos ->
                        itemDelListener?.onItemDelete(id, pos)
                    })
                }
            }

            VIEW_TYPE_EMPTY_CONTENT -> {
                if (holder is EmptyContentViewHolder) {
                    holder.bindData(data[position], position)
                }
            }

            VIEW_TYPE_ONLY_TITLE -> {
                if (holder is OnlyTitleViewHolder) {
                    holder.bindData(data[position], position)
                }
            }

            VIEW_TYPE_GROUP_TITLE -> {
                if (holder is GroupTitleViewHolder) {
                    holder.bindData(data[position], position)
                }
            }

            VIEW_TYPE_COURSE_LIST -> { // 课程列表
                if (holder is CourseListViewHolder) {
                    holder.bindData(data[position], position)
                }
            }

            VIEW_TYPE_HOT_NEWS -> { // 实时热闻
                if (holder is HotNewsViewHolder) {
                    holder.bindData(data[position], position)
                }
            }

            VIEW_TYPE_COURSE_TAB -> { // 课程分类
                if (holder is CourseTabViewHolder) {
                    holder.bindData(data[position], position)
                }
            }

            VIEW_TYPE_SUBTITLE -> { // 副标题
                if (holder is SubtitleViewHolder) {
                    holder.bindData(data[position], position)
                }
            }

            VIEW_TYPE_CONSULT_LIST -> { // 心理咨询
                if (holder is ConsultListViewHolder) {
                    holder.bindData(data[position], position)
                }
            }

            VIEW_TYPE_CHAT_TALK_LIST -> { // 心理咨询
                if (holder is ChatTalkListViewHolder) {
                    holder.bindData(data[position], position)
                }
            }

            VIEW_TYPE_PSY_TEST_LIST-> { // 心理测试
                if (holder is PsyTestListViewHolder) {
                    holder.bindData(data[position], position)
                    // A new reporter object is attached on every bind, so a reused holder reports
                    // through the latest one. Of the four values it receives, only scaleId and
                    // eventData are passed on.
                    holder.setOnTestItemClickListener(object : PlayEventReporter{
                        override fun report(
                            scaleId: String,
                            eventData: String?,
                            fromAdv: String?,
                            reportData: String?
                        ) {
                            // eventData is passed to the testItemClickListener in its scheme
                            // parameter; fromAdv and reportData are dropped.
                            testItemClickListener?.invoke(scaleId, (eventData))
                        }
                    })
                }
            }

            VIEW_TYPE_EVALUATION_OTHER-> { // 他人评测
                if (holder is EvaluationOtherViewHolder) {
                    holder.bindData(data[position], position)
                }
            }

            VIEW_TYPE_EVALUATION_MINE -> {
                if (holder is EvaluationMineViewHolder) {
                    // The first lambda sends delete requests with the item and position to
                    // onDelete, and the second sends the single value the holder supplies to
                    // onModify. Both read selfEvaluationOperateListener when they fire.
                    holder.bindData(data[position], position,{dat,pos->
                        selfEvaluationOperateListener?.onDelete(dat,pos)
                    },{
                        selfEvaluationOperateListener?.onModify(it)
                    })
                }
            }

            VIEW_TYPE_MY_CONSULT_LIST -> { // 心理咨询
                if (holder is MyConsultListViewHolder) {
                    holder.bindData(data[position], position)
                }
            }

            VIEW_TYPE_CUSTOM_CONSULTANT_LIST->{ // 定制咨询师
                if (holder is CustomConsultantListViewHolder) {
                    holder.bindData(data[position], position)
                }
            }

            VIEW_TYPE_CONSULT_LIST_EMPTY->{
                if(holder is ConsultListViewEmptyHolder){
                    holder.bindData(data[position],position)
                }
            }
        }
    }

    /**
     * RecycleView需要管理计数器时，通过此回调处理，各自ViewHolder管理自己的计数器
     * @param holder BaseRecycleViewHolder
     */
    override fun onViewRecycled(holder: BaseRecycleViewHolder) {
        // The superclass is called first, and then the holder's own timer is cleaned up. Only
        // MyConsultListViewHolder is handled; every other holder type is left as it is.
        super.onViewRecycled(holder)
        when (holder) {
            is MyConsultListViewHolder -> {
                // Cancelling the timer stops its ticks, so a recycled holder that is later bound
                // to another row does not keep getting updates from the old row's countdown.
                var countDownTime = holder.mCountDownTimer
                if (countDownTime != null) {
                    countDownTime!!.cancel()
                }
                // The field is cleared after cancelling, so the next bind sees no timer and the
                // same timer is never cancelled twice.
                holder.mCountDownTimer = null
                // Logs at error level with a fixed tag each time a consult holder is recycled; it
                // does not change any behavior.
                Logger.e("mylog", "onViewRecycled ---- pos is " + holder.adapterPosition)
            }
        }
    }

    /**
     * Each setter replaces the listener that was stored before, so each event has at most one
     * receiver.
     */
    fun setOnPlayMusicListener(listener: OnPlayMusicListener) {
        this.playMusicListener = listener
    }

    fun setOnSelfEvaluationOperateListener(listener:EvaluationMineViewHolder.OnSelfEvaluationOperateListener){
        this.selfEvaluationOperateListener = listener
    }

    fun setOnItemDelListener(listener: OnItemDelListener) {
        this.itemDelListener = listener
    }

    /**
     * The lambda gets a test item's scaleId and the holder's eventData, passed as scheme, which
     * may be null.
     */
    fun setOnTestItemClickListener(listener: ((scaleId: String, scheme: String?) -> Unit)) {
        this.testItemClickListener = listener
    }

    /**
     * The containerId argument of onPlayMusic is the id supplied by MusicListViewHolder, not this
     * adapter's containerId field. position is the position the holder reports.
     */
    interface OnPlayMusicListener {
        fun onPlayMusic(containerId: String, position: Int, isMusicPlaying: Boolean)

        fun onMusicItemClick(item: CommonCardItemBean)
    }

    /**
     * Gets the id and position reported by a MusicListViewHolder delete action; only music list
     * rows send this event.
     */
    interface OnItemDelListener {
        fun onItemDelete(containerId: String, position: Int)
    }

}
