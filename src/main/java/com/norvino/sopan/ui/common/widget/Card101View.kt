/*
 * A card view built in code: a vertical layout with 16dp padding around one title. setData sets
 * the title and a click that routes to the card's scheme.
 */
package com.norvino.sopan.ui.common.widget

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.util.SchemeRouter
import com.norvino.sopan.R
import com.zendemex.base.bean.CommonCardBean

/**
 * A recommendation card (type 101): its title, opening its scheme when tapped.
 */
class Card101View(context: Context) : LinearLayout(context) {

    private val titleView = TextView(context)

    init {
        orientation = VERTICAL
        // Converts 16dp to pixels; for example, density 2.0 gives 32px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        titleView.setTextColor(ResourcesCompat.getColor(resources, R.color.color_303030, null))
        addView(titleView)
    }

    fun setData(card: CommonCardBean<Any>) {
        titleView.text = card.title
        setOnClickListener {
            // A card with no scheme still takes the click but opens nothing.
            if (!card.scheme.isNullOrEmpty()) SchemeRouter.getInstance().openScheme(context, card.scheme)
        }
    }
}
