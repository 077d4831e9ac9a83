/*
 * Shows one line of text for empty music content, inflated from item_music_empty through the base
 * class's getLayout hook; setContent fills in the text and its tap action.
 */
package com.norvino.sopan.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.norvino.sopan.R

class MusicEmptyView(context: Context) :
    AbsLinearLayout(context) {

    override fun getLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.item_music_empty, this, false)!!
    }

    override fun initView(view: View?) {
    }

    /**
     * Returns this for chaining. A null block makes taps a no-op, and each call replaces the
     * earlier click handler.
     */
    fun setContent(content: String, block: (() -> Unit)? = null) = apply {
        findViewById<AppCompatTextView>(R.id.tv_content).text = content
        findViewById<AppCompatTextView>(R.id.tv_content).setOnClickListener {
            block?.invoke()
        }
    }
}
