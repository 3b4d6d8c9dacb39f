/*
 * Lists students who liked the teacher, showing each student's avatar, nickname, grade and how
 * many times they asked for help. A null meetCount is shown as 0; for example, meetCount 5 gives
 * "喜欢了您，向您寻求了5次帮助". Only the see-report text is clickable, and it passes the item and its position
 * to itemClickListener.
 */
package com.zero.xbzx.module.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.calligraphy.model.home.LikeMeStudentInfo
import com.zero.xbzx.api.user.model.enums.Grade
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.teacher.R

/**
 *  喜欢我的学生列表
 */
class LikeMeStudentAdapter(context: Context) : BaseAdapter<LikeMeStudentInfo, LikeMeStudentAdapter.ViewHolder>(context) {

    var itemClickListener: ((LikeMeStudentInfo, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.home_like_me_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val headImage: ImageView = itemView.findViewById(R.id.headIv)
        private val nameText: TextView = itemView.findViewById(R.id.nameTv)
        private val gradeText: TextView = itemView.findViewById(R.id.gradeTv)
        //查看报告
        private val seeReportText: TextView = itemView.findViewById(R.id.seeReportTv)
        private val meetNumText: TextView = itemView.findViewById(R.id.meetNumTv)
        //分割线
        private val divider: View = itemView.findViewById(R.id.lineView)

        @SuppressLint("SetTextI18n")
        fun bind(itemData: LikeMeStudentInfo, position: Int) {
            ImageLoader.loadImage(itemData.avatar, headImage, R.mipmap.ic_avatar_1)
            //昵称
            nameText.text = itemData.nickname ?: ""
            //年级
            if (ActivityUtils.isEmpty(itemData.education)) {
                gradeText.visibility = View.GONE
            } else {
                // The grade is hidden both when education is empty and when Grade.getGrade returns
                // an empty result. Only a found grade is shown, by its name. VISIBLE is set again
                // here because a recycled holder may have hidden the view for an earlier item.
                val grade = Grade.getGrade(itemData.education)
                if (ActivityUtils.isEmpty(grade)) {
                    gradeText.visibility = View.GONE
                } else {
                    gradeText.visibility = View.VISIBLE
                    gradeText.text = grade.getName()
                }
            }
            //寻求帮助次数
            meetNumText.text = "喜欢了您，向您寻求了${itemData.meetCount ?: 0}次帮助"
        }

        init {
            seeReportText.setOnClickListener {
                // getData and adapterPosition are read when the tap happens, so the callback gets
                // the holder's current position rather than the position it was bound with.
                itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
            }
        }
    }
}
