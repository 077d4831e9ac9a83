package com.norvino.sopan.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

/** Five stars; a touch sets whole stars and tells the listener the new rating. */
class MyRatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RatingBar(context, attrs, android.R.attr.ratingBarStyleSmall) {

    init {
        numStars = 5
        stepSize = 1f
    }

    fun setOnRatingChangedListener(listener: (Float) -> Unit) {
        setIsIndicator(false)
        onRatingBarChangeListener = OnRatingBarChangeListener { _, rating, _ -> listener(rating) }
    }
}
