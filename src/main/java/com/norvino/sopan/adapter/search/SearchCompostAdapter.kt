/*
 * Renders search results as a list of sections, where each item is a section-type integer and the
 * row's content comes from the matching part of a stored HomeSearchResp. convert reads homeData at
 * bind time, so setHomeData must run before rows are bound; with no data, rows show no title and
 * an empty inner list. Every known section fills the row's nested RecyclerView with its own
 * adapter. It shows or hides the "more" button from hasMore and routes that button through
 * setShowAllClick to showAllDataListener. The test section keeps its inner adapter in
 * choiceTestAdapter so refreshItem can forward status updates, and its item clicks go out through
 * onSearchTestItemClickListener.
 */
package com.norvino.sopan.adapter.search

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.Logger
import g.r.a.playback.PlayEventReporter
import app.util.AnalyticsHelper
import app.util.SchemeRouter
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.UIUtils
import com.norvino.sopan.R
import com.norvino.sopan.adapter.ChatTalkAdapter
import com.norvino.sopan.adapter.ChoiceTestAdapter
import com.norvino.sopan.adapter.ConsultationAdapter
import com.norvino.sopan.adapter.SchoolCourseAdapter2
import com.norvino.sopan.adapter.UniversityAdapter
import com.norvino.sopan.bean.TestStatusBean
import com.norvino.sopan.bean.search.HomeSearchResp
import com.norvino.sopan.widget.VerticalDecoration
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.view.Button

class SearchCompostAdapter(context: Context) : BaseRecycleAdapter<Int>(context) {
    /**
     * Shared by every row; each bind reads the current value, so replacing it only affects rows
     * bound afterwards.
     */
    private var homeData: HomeSearchResp? = null
    /**
     * Receives the section title first and the section type constant second, despite the second
     * parameter's name.
     */
    private var showAllDataListener: ((title: String, start: Int) -> Unit)? = null
    fun setShowAllDataListener(listener: (title: String, start: Int) -> Unit) {
        this.showAllDataListener = listener
    }

    fun setHomeData(homeData: HomeSearchResp) {
        this.homeData = homeData
    }

    /**
     * A null holder makes every step a no-op. A fresh LayoutManager and a fresh inner adapter are
     * set on every bind, so a recycled row does not keep the previous section's list.
     */
    override fun convert(holder: BaseRecycleViewHolder?, bean: Int?, position: Int) {
        val recyclerView: RecyclerView? = holder?.getView<RecyclerView>(R.id.recycler_mood_music)
        recyclerView?.layoutManager = LinearLayoutManager(mcontext)


        // A bean matching none of these constants leaves the title and the more button as the
        // recycled holder last had them.
        when {
            bean == HomeSearchResp.CMS_CONTENT -> {//获取 homeData?.cmsContentBean

                // Only a hasMore of exactly 0 hides the button. If cmsContentBean is null, hasMore
                // is null, null == 0 is false, and the button stays visible.
                if (homeData?.cmsContentBean?.hasMore == 0) {
                    holder?.setVisible(R.id.btn_music_more, false)
                } else {
                    holder?.setVisible(R.id.btn_music_more, true)

                }
                holder?.setText(R.id.txt_title, homeData?.cmsContentBean?.title)

                val adapter = UniversityAdapter(false, true)
                recyclerView?.adapter = adapter
                adapter.addAll(homeData?.cmsContentBean?.beanList)

                Logger.e(
                    "somao--",
                    " ===  homeData?.cmsContentBean?.beanList  " + homeData?.cmsContentBean?.beanList
                )
                homeData?.cmsContentBean?.beanList?.forEach {
                    Logger.e("somao--", " ===   it.scheme    " + it.scheme)
                }

                // The position is within the inner list, so the item's own scheme is opened
                // through SchemeRouter.
                adapter.setOnItemClickListener(
                    recyclerView,
                    object : OnItemClickListener {
                        override fun onItemClick(type: Int, itemView: View?, position: Int) {

                            SchemeRouter.getInstance()
                                .openScheme(mcontext, adapter.getItem(position).scheme)
                        }

                    })
                Logger.e("somao--", " ===  bean    " + bean)
                Logger.e(
                    "somao--",
                    " ===  homeData?.cmsContentBean?.title    " + homeData?.cmsContentBean?.title
                )
                // The show-all click is wired only when a title is present.
                homeData?.cmsContentBean?.title?.let {
                    Logger.e("somao--", "" + it)

                    setShowAllClick(holder, bean, it)
                }

            }
            bean == HomeSearchResp.CONSULT -> {//咨询

                if (homeData?.consultBean?.hasMore == 0) {
                    holder?.setVisible(R.id.btn_music_more, false)
                } else {
                    holder?.setVisible(R.id.btn_music_more, true)

                }
                holder?.setText(R.id.txt_title, homeData?.consultBean?.title)

                val adapter = ConsultationAdapter(mcontext, "")
                recyclerView?.adapter = adapter
                // Together with the 1dp VerticalDecoration below, this colour shows through as the
                // divider between consultation items.
                recyclerView?.setBackgroundColor(
                    ResourcesCompat.getColor(
                        mcontext.resources,
                        R.color.color_black_10,
                        null
                    )
                )
                val space = UIUtils.dp2px(mcontext, 1)
                // Binds repeat on the same RecyclerView, so this check stops another decoration
                // from being added each time.
                if (recyclerView?.itemDecorationCount == 0) {
                    recyclerView.addItemDecoration(VerticalDecoration(space))
                }

                adapter.addAll(homeData?.consultBean?.beanList)
                homeData?.consultBean?.title?.let { setShowAllClick(holder, bean, it) }
            }
            bean == HomeSearchResp.SCALE -> {//测评


                if (homeData?.scaleBean?.hasMore == 0) {
                    holder?.setVisible(R.id.btn_music_more, false)
                } else {
                    holder?.setVisible(R.id.btn_music_more, true)

                }
                holder?.setText(R.id.txt_title, homeData?.scaleBean?.title)
                // Kept in a field so refreshItem can reach it. Each bind of a test section
                // replaces it, so only the most recently bound one receives refreshes.
                choiceTestAdapter = ChoiceTestAdapter(mcontext, 0)
                choiceTestAdapter!!.setOnTestItemClickListener(object :
                    PlayEventReporter {
                    override fun report(
                        scaleId: String,
                        image: String?,
                        soldOut: String?,
                        actId: String?
                    ) {
                        //使用埋点
                        if (!soldOut.isNullOrEmpty() && soldOut == "2") {
                            // This event is sent only when soldOut is "2". A null actId is sent as
                            // an empty string.
                            val params = hashMapOf<String, Any>(
                                "scale_id" to scaleId,
                                "order_id" to (actId ?: "")
                            )

                            AnalyticsHelper.trackEvent(
                                mcontext,
                                "", params
                            )
                        }
                        // Runs whatever soldOut is, passing the item's image as the listener's
                        // second argument.
                        onSearchTestItemClickListener?.onSearchTestItemClick(scaleId, image)
                    }
                })
                recyclerView?.adapter = choiceTestAdapter
                choiceTestAdapter!!.addAll(homeData?.scaleBean?.beanList)
                homeData?.scaleBean?.title?.let { setShowAllClick(holder, bean, it) }
            }
            bean == HomeSearchResp.LISTENER -> {
                if (homeData?.listenBean?.hasMore == 0) {
                    holder?.setVisible(R.id.btn_music_more, false)
                } else {
                    holder?.setVisible(R.id.btn_music_more, true)

                }
                holder?.setText(R.id.txt_title, homeData?.listenBean?.title)


                // The constructor's context must be an Activity, or this cast throws when a
                // listener section is bound.
                val adapter = ChatTalkAdapter(
                    mcontext as Activity,
                    "搜索-聊天倾诉"
                )
                recyclerView?.adapter = adapter
                adapter.addAll(homeData?.listenBean?.beanList)
                homeData?.listenBean?.title?.let { setShowAllClick(holder, bean, it) }
            }
            bean == HomeSearchResp.ALBUM -> {
                if (homeData?.albumBean?.hasMore == 0) {
                    holder?.setVisible(R.id.btn_music_more, false)
                } else {
                    holder?.setVisible(R.id.btn_music_more, true)

                }
                holder?.setText(R.id.txt_title, homeData?.albumBean?.title)

                val adapter = SchoolCourseAdapter2(mcontext, 0)
                recyclerView?.adapter = adapter
                adapter.setData(true, homeData?.albumBean?.beanList)
                homeData?.albumBean?.title?.let { setShowAllClick(holder, bean, it) }

            }
        }
    }

    /**
     * type,标题
     */
    private fun setShowAllClick(holder: BaseRecycleViewHolder?, type: Int, title: String) {
        Logger.e("somao--", " ===SearchCompostAdapter===    setShowAllClick   ")
        // Replaces any earlier listener on the recycled button, so the click reports this bind's
        // title and type.
        holder?.getView<Button?>(R.id.btn_music_more)?.setOnClickListener {
            showAllDataListener?.invoke(title, type)
        }
        Logger.e("somao--", " ===SearchCompostAdapter===    setShowAllClick   ")

    }

    private var choiceTestAdapter: ChoiceTestAdapter? = null
    /**
     * Does nothing until a test section has been bound at least once.
     */
    fun refreshItem(status: TestStatusBean) {
        this.choiceTestAdapter?.refreshItem(status)
    }

    private var onSearchTestItemClickListener: OnSearchTestItemClickListener? = null

    fun setOnSearchTestItemClickListener(listener: OnSearchTestItemClickListener) {
        this.onSearchTestItemClickListener = listener
    }

    /**
     * In this adapter the second argument carries the test item's image.
     */
    interface OnSearchTestItemClickListener {
        fun onSearchTestItemClick(scaleId: String, order: String?)
    }

    /**
     * The layout must provide recycler_mood_music, btn_music_more and txt_title, because convert
     * looks up all three.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_search_compos_layout
    }
}
