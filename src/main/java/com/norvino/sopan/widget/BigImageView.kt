/*
 * setImageUrl hands the URL to Fresco's SimpleDraweeView. release sets the drawee controller to
 * null, detaching the current image request.
 */
package com.norvino.sopan.widget

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.view.SimpleDraweeView

/** A full-screen picture loaded from a URL. */
class BigImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SimpleDraweeView(context, attrs) {

    fun setImageUrl(url: String?) {
        setImageURI(url)
    }

    fun release() {
        controller = null
    }
}
