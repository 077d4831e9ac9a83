/*
 * Lists past search keywords, most recent first. Each setKeyword moves or inserts a keyword at the
 * front and rebuilds every row. A tapped row passes its word to the search listener.
 */
package com.norvino.sopan.ui.home.consultation.widget

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.norvino.sopan.R

/**
 * The search overlay of the consultant list: the keywords searched so far, latest first; a tap
 * searches one again.
 */
class ConsultantSearchView(context: Context) : LinearLayout(context) {

    private val keywords = mutableListOf<String>()
    private var onSearch: ((String) -> Unit)? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
    }

    fun setOnSearchListener(listener: (String) -> Unit): ConsultantSearchView {
        onSearch = listener
        return this
    }

    fun setKeyword(keyword: String) {
        // Removing first keeps each keyword once; with ["a","b"], adding "b" gives ["b","a"].
        keywords.remove(keyword)
        keywords.add(0, keyword)
        // All rows are rebuilt from keywords on every call.
        removeAllViews()
        val padding = (16 * resources.displayMetrics.density).toInt()
        keywords.forEach { word ->
            addView(TextView(context).apply {
                text = word
                setTextColor(ResourcesCompat.getColor(resources, R.color.color_303030, null))
                setPadding(padding, padding / 2, padding, padding / 2)
                // The listener is read at tap time, so one set later still applies; with none set,
                // a tap does nothing.
                setOnClickListener { onSearch?.invoke(word) }
            })
        }
    }
}
