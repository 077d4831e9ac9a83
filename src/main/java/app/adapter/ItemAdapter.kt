package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of AdapterItems of any kinds; each kind's rows use its own layout.
 */
class ItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<AdapterItem<*, out RecyclerView.ViewHolder>>()

    /** Positions of the rows now on screen, as the page last measured them. */
    var visibleIds: List<Int> = emptyList()

    /** replace puts list in place of the rows, else it is added after them; notify redraws. */
    fun refresh(list: List<AdapterItem<*, out RecyclerView.ViewHolder>>, notify: Boolean, replace: Boolean = false) {
        if (replace) {
            items.clear()
        }
        items.addAll(list)
        if (notify) {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].getLayoutId()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return items.first { it.getLayoutId() == viewType }.createViewHolder(view)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (items[position] as AdapterItem<*, RecyclerView.ViewHolder>).bind(holder, position)
    }
}
