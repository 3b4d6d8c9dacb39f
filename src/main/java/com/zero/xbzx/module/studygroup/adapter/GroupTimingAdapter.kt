/*
 * Binds TimingRoom items to rows that show the nickname and the study time with a minutes suffix.
 * A row tap goes to an optional listener with the item and its current position.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.teacher.R

/** The timing rooms of a study group: who studies and for how long; a tap goes to the listener. */
class GroupTimingAdapter(context: Context) : BaseAdapter<TimingRoom, GroupTimingAdapter.ViewHolder>(context) {
    /**
     * Null until setOnItemClickListener is called; taps before then do nothing.
     */
    private var onItemClick: ((TimingRoom, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (TimingRoom, Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(layoutInflater.inflate(R.layout.item_group_timing, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val room = getData(position)
        holder.name.text = room.nickname
        holder.time.text = "${room.studyTime}分钟"
        // The position is read from the holder at tap time, not taken from the bind. If rows were
        // inserted or removed above since binding, the tap still reports the row's current item
        // and index.
        holder.itemView.setOnClickListener { onItemClick?.invoke(getData(holder.adapterPosition), holder.adapterPosition) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.nameTv)
        val time: TextView = view.findViewById(R.id.timeTv)
    }
}
