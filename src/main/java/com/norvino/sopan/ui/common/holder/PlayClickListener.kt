/*
 * Click listener that sends a bound item's id, position and bind-time isPlaying flag to the play
 * callback, ignoring empty or "null" ids.
 */
package com.norvino.sopan.ui.common.holder

import android.view.View
import com.norvino.sopan.bean.CommonCardItemBean

//  play listener
class PlayClickListener(
    private val bean: CommonCardItemBean,
    private val playMusic: (id: String, position: Int, isPlay: Boolean) -> Unit,
    private val pos: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        bean?.id?.run {
            if (isNotEmpty() && "null" != this) {
                playMusic(this, pos, bean.isPlaying)
            }
        }
    }

}
