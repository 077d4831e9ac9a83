/*
 * A plain RecyclerView adapter over a list that it swaps whole. Each row shows one group and hands
 * taps back through OnGroupActionListener, which the host sets. The adapter never removes a row
 * itself: a delete tap only reports the group id, and the row stays until a new list comes through
 * setData.
 */
package com.norvino.sopan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.bean.MessageGroupBean

/** The message groups of the messages tab: icon, name, last message and unread count; a row can be removed. */
class HomeMessageGroupAdapter(private val activity: Activity?, private var groups: List<MessageGroupBean>) :
    RecyclerView.Adapter<HomeMessageGroupAdapter.GroupHolder>() {

    interface OnGroupActionListener {
        fun onRemoveMessage(groupId: String)
        fun onGroupClick(position: Int, groupBean: MessageGroupBean)
    }

    private var listener: OnGroupActionListener? = null

    fun setOnGroupActionListener(listener: OnGroupActionListener) {
        this.listener = listener
    }

    /**
     * The list reference is replaced, not copied, and every row is redrawn.
     */
    fun setData(list: List<MessageGroupBean>) {
        groups = list
        notifyDataSetChanged()
    }

    class GroupHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: SimpleDraweeView = view.findViewById(R.id.iv_icon)
        val name: TextView = view.findViewById(R.id.tv_name)
        val content: TextView = view.findViewById(R.id.tv_content)
        val count: TextView = view.findViewById(R.id.tv_count)
        val delete: View = view.findViewById(R.id.tv_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder {
        // A null activity falls back to the RecyclerView's own context for inflating.
        return GroupHolder(LayoutInflater.from(activity ?: parent.context).inflate(R.layout.item_message_group, parent, false))
    }

    override fun getItemCount() = groups.size

    override fun onBindViewHolder(holder: GroupHolder, position: Int) {
        val group = groups[position]
        holder.icon.setImageURI(group.icon)
        holder.name.text = group.name
        holder.content.text = group.content
        holder.count.text = group.noReadNum.toString()
        // A count of zero or less hides the badge.
        holder.count.visibility = if (group.noReadNum > 0) View.VISIBLE else View.GONE
        // adapterPosition is read at tap time, so it follows later inserts and removals; it is -1
        // if the row has left the adapter.
        holder.itemView.setOnClickListener { listener?.onGroupClick(holder.adapterPosition, group) }
        // Only IM groups can be removed; the system groups stay.
        holder.delete.visibility = if (group.msgType == 2000) View.VISIBLE else View.GONE
        // A group without an id reports an empty string.
        holder.delete.setOnClickListener { listener?.onRemoveMessage(group.groupId ?: "") }
    }
}
