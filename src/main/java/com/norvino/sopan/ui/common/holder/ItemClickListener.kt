/*
 * Click listener that passes its bound card item, unchanged and unchecked, to the item-click
 * callback on every tap.
 */
package com.norvino.sopan.ui.common.holder

import android.view.View
import com.norvino.sopan.bean.CommonCardItemBean

class ItemClickListener(
    private val clickItem: (data: CommonCardItemBean) -> Unit,
    private val bean: CommonCardItemBean
) : View.OnClickListener {

    override fun onClick(view: View?) {
        clickItem(bean)
    }

}
