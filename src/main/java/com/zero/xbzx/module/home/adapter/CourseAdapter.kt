/*
 * Binds each Course to a row with cover, title and one info line, and reports taps with the course
 * and the row's current position. The info line shows plays and likes when the list type is 3 or
 * setShowPlayInfo(true) was called. Otherwise it shows the price when that is above zero, and the
 * free label when it is zero or below.
 */
package com.zero.xbzx.module.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.teacher.R

/**
 * Course rows: cover, title, and a second line by list type: 3 (the teacher's recorded courses)
 * shows plays and likes, the others the price.
 */
class CourseAdapter(context: Context, private val type: Int) :
    BaseAdapter<Course, CourseAdapter.ViewHolder>(context) {
    private var onItemClick: ((Course, Int) -> Unit)? = null
    private var showPlayInfo = false

    /** The second line shows plays and likes, whatever the list type. */
    fun setShowPlayInfo(show: Boolean) {
        showPlayInfo = show
    }

    fun setOnItemClickListener(listener: (Course, Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(layoutInflater.inflate(R.layout.item_course, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val course = getData(position)
        ImageLoader.loadImage(course.cover, holder.coverIv, R.drawable.ic_placeholder)
        holder.titleTv.text = course.title
        // For example, type 1 with showPlayInfo false and price 0 reaches the free label, while
        // type 3 shows plays and likes at any price.
        holder.infoTv.text = if (type == 3 || showPlayInfo) {
            context.getString(R.string.course_play_info, course.playCount, course.favour)
        } else if (course.price > 0) {
            context.getString(R.string.course_price, course.price)
        } else {
            context.getString(R.string.course_free)
        }
        // adapterPosition is read at tap time, so it follows rows that moved after binding rather
        // than the bound position.
        holder.itemView.setOnClickListener { onItemClick?.invoke(course, holder.adapterPosition) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverIv: ImageView = itemView.findViewById(R.id.coverIv)
        val titleTv: TextView = itemView.findViewById(R.id.titleTv)
        val infoTv: TextView = itemView.findViewById(R.id.infoTv)
    }
}
