/*
 * Shows a list of MyFuncationEntity rows, each inflated from item_me_function with its icon and
 * title. setData replaces every row and redraws the whole list. A tap calls the listener with 0 as
 * the first argument, then the row view, then the holder's current position.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.recycler.OnItemClickListener
import com.norvino.sopan.R
import com.zendemex.ws.bean.MyFuncationEntity

/** The rows of the "Me" tab: an icon and a title each; a tap reports the row's index. */
class MeFuncationAdapter(private val context: Context) : RecyclerView.Adapter<MeFuncationAdapter.Holder>() {
    private val items = mutableListOf<MyFuncationEntity>()
    private var listener: OnItemClickListener? = null

    fun setData(data: List<MyFuncationEntity>) {
        items.clear()
        // Copies the entries into this adapter's own list, so later changes to the caller's list
        // do not show until setData is called again.
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_me_function, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.icon.setImageResource(items[position].icon)
        holder.title.text = items[position].title
        // adapterPosition is read when the tap happens, so the index follows rows that have moved
        // since binding. It can be -1 (NO_POSITION) while the list is changing.
        holder.itemView.setOnClickListener { listener?.onItemClick(0, it, holder.adapterPosition) }
    }

    override fun getItemCount(): Int = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_icon)
        val title: TextView = view.findViewById(R.id.tv_title)
    }
}
