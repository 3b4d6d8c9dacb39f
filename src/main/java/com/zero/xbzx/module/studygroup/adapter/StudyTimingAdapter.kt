/*
 * Binds RecommendInfo items to rows that show the group name and the task content. A tap hands
 * that row's item to the listener set through setRecommendListener, if one is set.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.teacher.R

/** Study targets: a group's task with its group's name; a tap goes to the listener. */
class StudyTimingAdapter(context: Context) : BaseAdapter<RecommendInfo, StudyTimingAdapter.ViewHolder>(context) {
    /**
     * Null by default, so taps are ignored until a listener is set.
     */
    private var recommendListener: ((RecommendInfo) -> Unit)? = null

    fun setRecommendListener(listener: (RecommendInfo) -> Unit) {
        recommendListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(layoutInflater.inflate(R.layout.item_study_target, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = getData(position)
        holder.nameTv.text = info.groupName
        holder.contentTv.text = info.content
        // The lambda captures the item bound now. Because every rebind of the row sets a new
        // lambda, the tap always matches what the row shows.
        holder.itemView.setOnClickListener { recommendListener?.invoke(info) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTv: TextView = itemView.findViewById(R.id.targetNameTv)
        val contentTv: TextView = itemView.findViewById(R.id.targetContentTv)
    }
}
