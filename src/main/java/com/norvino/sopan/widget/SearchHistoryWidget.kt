/*
 * Keeps recent queries as a JSON string array in UserDefaults under a key built from the business
 * and search types, and renders them as tappable text rows. addHistory and the clear label write
 * the store first and then redraw from the same list, so the rows match what is stored.
 * setBusinessType and loadHistory each change one half of the key and reload, so which list shows
 * depends on the latest values of both.
 */
package com.norvino.sopan.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.cache.UserDefaults

/**
 * The recent searches of one business type (newest first, at most MAX_HISTORY); a tap on one
 * searches it again, "清除" forgets them.
 */
class SearchHistoryWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun interface OnQuicklySearchListener {
        fun onQuicklySearch(query: String)
    }

    private var listener: OnQuicklySearchListener? = null
    private var businessType = 0
    private var searchType = 0
    private val words = LinearLayout(context).apply { orientation = VERTICAL }

    init {
        orientation = VERTICAL
        addView(LinearLayout(context).apply {
            addView(TextView(context).apply {
                text = "搜索历史"
                setTextColor(Color.parseColor("#333333"))
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(TextView(context).apply {
                text = "清除"
                setTextColor(Color.parseColor("#999999"))
                setOnClickListener {
                    // read returns an empty list for an empty stored value, so storing one is how
                    // the history is forgotten.
                    UserDefaults.getInstance().setValue(key(), "")
                    show(emptyList())
                }
            })
        })
        addView(words)
    }

    fun setOnQuicklySearchListener(listener: OnQuicklySearchListener) {
        this.listener = listener
    }

    /** Also shows the history kept for this business type. */
    fun setBusinessType(businessType: Int) {
        this.businessType = businessType
        show(read())
    }

    /** Shows the history kept for this search type. */
    fun loadHistory(searchType: Int) {
        this.searchType = searchType
        show(read())
    }

    /** Puts query first, without repeats. */
    fun addHistory(query: String) {
        // Example: stored [b, a, c] and query a gives [a, b, c]; with ten entries already stored
        // and a new query, take drops the last, oldest one.
        val list = read().toMutableList()
        list.remove(query)
        list.add(0, query)
        val kept = list.take(MAX_HISTORY)
        UserDefaults.getInstance().setValue(key(), Gson().toJson(kept))
        show(kept)
    }

    /**
     * Example: business type 2 and search type 1 give search_history_2_1; changing either type
     * reads and writes a different list.
     */
    private fun key() = "search_history_${businessType}_$searchType"

    private fun read(): List<String> {
        val json = UserDefaults.getInstance().getValue(key(), "")
        if (json.isEmpty()) return emptyList()
        // The anonymous TypeToken keeps the List<String> element type at runtime so Gson can parse
        // the array.
        return Gson().fromJson(json, object : TypeToken<List<String>>() {}.type)
    }

    private fun show(list: List<String>) {
        words.removeAllViews()
        list.forEach { word ->
            words.addView(TextView(context).apply {
                text = word
                setPadding(0, 16, 0, 16)
                // Each row captures its own word, so a tap reports that exact query; taps do
                // nothing until a listener is set.
                setOnClickListener { listener?.onQuicklySearch(word) }
            })
        }
    }

    companion object {
        const val MAX_HISTORY = 10
    }
}
