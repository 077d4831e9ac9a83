package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * One row of an ItemAdapter list: its data, its layout, and how the row is made and bound. A
 * background colour set here is applied to the row on each bind.
 */
abstract class AdapterItem<D, VH : RecyclerView.ViewHolder>(protected val item: D) {

    private var backgroundColorRes = 0

    fun setBackgroundColorRes(colorRes: Int) {
        backgroundColorRes = colorRes
    }

    abstract fun getLayoutId(): Int

    abstract fun createViewHolder(itemView: View): VH

    abstract fun bindViewHolder(holder: VH, position: Int)

    fun bind(holder: VH, position: Int) {
        if (backgroundColorRes != 0) {
            holder.itemView.setBackgroundResource(backgroundColorRes)
        } else {
            holder.itemView.setBackgroundResource(0)
        }
        bindViewHolder(holder, position)
    }
}
