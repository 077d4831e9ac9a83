/*
 * Renders one music tab either as text lines for the empty state or as a vertical stack of item
 * rows, showing only one of the two children. setData picks the mode from leftItem and rightItem
 * and rebuilds the container on each call. A tapped row opens its item's scheme and posts
 * MusicLikeEvent(1) on the default EventBus.
 */
package com.norvino.sopan.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.common.Logger
import app.util.SchemeRouter
import com.norvino.sopan.R
import com.norvino.sopan.bean.MusicTabBean
import com.norvino.sopan.bean.MusicTabItem
import com.norvino.sopan.bean.event.MusicLikeEvent
import org.greenrobot.eventbus.EventBus

class MusicTabContentSingleView(context: Context) : AbsLinearLayout(context) {

    override fun getLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.item_music_tab_like_single, this, false)!!
    }

    override fun initView(view: View?) {
    }

    @SuppressLint("SetTextI18n")
    fun setData(tabBean: MusicTabBean) = apply {
        // Text mode is used only when both lists are null or empty. The words a and b give "a ", a
        // newline, "b " and a newline.
        if ((tabBean.leftItem.isNullOrEmpty() && tabBean.rightItem.isNullOrEmpty())) {
            findViewById<AppCompatTextView>(R.id.tv_content).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_container).visibility = View.GONE
            val builder = StringBuilder()
            tabBean.emptyWord?.forEach {
                builder.append("$it \n")
            }
            findViewById<AppCompatTextView>(R.id.tv_content).text = builder.toString()

        } else {
            // Clearing first stops rows from an earlier call from piling up.
            findViewById<LinearLayout>(R.id.ll_container).removeAllViews()
            findViewById<AppCompatTextView>(R.id.tv_content).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_container).visibility = View.VISIBLE

            // Any Throwable while building rows is logged and swallowed, which keeps the rows
            // added before the failure.
            try {
                // Left items come first, then right items, in one column. Two left and three right
                // give five rows in that order.
                val list: ArrayList<MusicTabItem> = ArrayList()
                if (!tabBean.leftItem.isNullOrEmpty()) {
                    list.addAll(tabBean.leftItem!!)
                }
                if (!tabBean.rightItem.isNullOrEmpty()) {
                    list.addAll(tabBean.rightItem!!)
                }
                Logger.e("mylog", "MusicTabContentSingleView---count is  ----  ${list.size}")
                list.forEach {
                    findViewById<LinearLayout>(R.id.ll_container).addView(
                        MusicTabLikeItemSingleView(context).setData(it) {
                            // Blank schemes and the literal text null are skipped, so such rows
                            // neither navigate nor post an event.
                            if (it.scheme?.isNotEmpty() == true && it.scheme != "null") {
                                SchemeRouter.getInstance().openScheme(context, it.scheme)
                                EventBus.getDefault().post(MusicLikeEvent(1))
                            }
                        }
                    )
                }
            } catch (e: Throwable) {
                Logger.e("mylog", "MusicTabContentSingleView---Throwable ----  $e")
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden view still takes up its space in the layout.
     */
    fun setVisibility(show: Boolean) = apply {
        visibility = if (show) View.VISIBLE else View.INVISIBLE
    }
}
