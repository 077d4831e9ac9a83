/*
 * Click listener that hands a card item's id and its fixed list position to a delete callback.
 */
package com.norvino.sopan.ui.common.holder

import android.view.View
import com.norvino.sopan.bean.CommonCardItemBean

//  delete listener
class DeleteClickListener(
    private val bean: CommonCardItemBean,
    private val delete: (id: String, position: Int) -> Unit,
    private val pos: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        bean?.id?.run {
            // Empty ids and the literal text "null" fire no callback.
            if (isNotEmpty() && "null" != this) {
                delete(this, pos)
            }
        }
    }
}
