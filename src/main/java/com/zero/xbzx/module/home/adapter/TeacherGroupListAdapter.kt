/*
 * Keeps the groups in BaseAdapter's dataList and binds each one to a row with name, last message
 * and unread badge. Taps and long taps go to one optional listener. updateGroup changes or adds a
 * single group, notifying only that row instead of rebuilding the list.
 */
package com.zero.xbzx.module.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.teacher.R

/** The teacher's question groups: name, last message and unread count; newest first. */
class TeacherGroupListAdapter(context: Context) : BaseAdapter<AoGroup, RecyclerView.ViewHolder>(context) {

    interface OnGroupItemClickListener {
        fun onItemClick(group: AoGroup)

        /** True when the long click was used. */
        fun onItemLongClick(view: View, group: AoGroup): Boolean
    }

    private var listener: OnGroupItemClickListener? = null

    fun setOnGroupItemClickListener(listener: OnGroupItemClickListener?) {
        this.listener = listener
    }

    /** Puts the group in place of its old row, or on top when it is new. */
    fun updateGroup(group: AoGroup?) {
        if (group == null) return
        // indexOf matches by AoGroup's equals, so whether a fresh copy replaces its old row
        // depends on how that class defines equality.
        val index = dataList.indexOf(group)
        if (index >= 0) {
            // A replaced group keeps its position rather than moving to the top.
            dataList[index] = group
            notifyItemChanged(index)
        } else {
            // Inserting at 0 keeps the newest group on top and animates only that row.
            dataList.add(0, group)
            notifyItemInserted(0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolder(layoutInflater.inflate(R.layout.item_teacher_group, parent, false))

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        val group = getData(position)
        holder.nameTv.text = group.groupName ?: ""
        holder.messageTv.text = group.lastMessage?.message ?: ""
        // The count text is set even when hidden, so a count of 0 is simply not seen.
        holder.unreadTv.visibility = if (group.newMessageCount > 0) View.VISIBLE else View.GONE
        holder.unreadTv.text = group.newMessageCount.toString()
        holder.itemView.setOnClickListener { listener?.onItemClick(group) }
        // With no listener, the long click is reported as unused.
        holder.itemView.setOnLongClickListener { listener?.onItemLongClick(it, group) ?: false }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTv: TextView = itemView.findViewById(R.id.nameTv)
        val messageTv: TextView = itemView.findViewById(R.id.messageTv)
        val unreadTv: TextView = itemView.findViewById(R.id.unreadTv)
    }
}
