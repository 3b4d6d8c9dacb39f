/*
 * Binds LikeMeStudentInfo items to rows that show an avatar, a nickname, an optional grade and a
 * favor time. Every row uses one layout. onBindViewHolder passes each item to its holder's bind,
 * which sets every view on each call, so a recycled row keeps no state from an earlier item.
 */
package com.zero.xbzx.module.home.adapter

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
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.teacher.R

class UnReadLikeMeStudentAdapter(context: Context) : BaseAdapter<LikeMeStudentInfo, UnReadLikeMeStudentAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.bind(data , position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = layoutInflater.inflate(R.layout.item_unread_like_me , parent , false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private val headImage : ImageView = itemView.findViewById(R.id.headIv)
        private val nameText : TextView = itemView.findViewById(R.id.nameTv)
        private val gradeText : TextView = itemView.findViewById(R.id.gradeTv)
        private val timeText : TextView = itemView.findViewById(R.id.timeTv)

        /**
         * A missing nickname shows as an empty string, and a missing favorTime is passed to
         * DateUtils.formatDate as 0.
         */
        fun bind(info : LikeMeStudentInfo , position: Int){
            ImageLoader.loadImage(info.avatar , headImage , R.mipmap.default_avatar)
            nameText.text = info.nickname ?: ""
            // The grade text is hidden in two cases: when education is empty, and when
            // Grade.getGrade finds no grade for it. Otherwise it shows the grade's name. Each path
            // sets the visibility, which clears any state left by a recycled row.
            if (ActivityUtils.isEmpty(info.education)){
                gradeText.visibility = View.GONE
            } else {
                val grade = Grade.getGrade(info.education)
                if (ActivityUtils.isEmpty(grade)) {
                    gradeText.visibility = View.GONE
                } else {
                    gradeText.visibility = View.VISIBLE
                    gradeText.text = grade.getName()
                }
            }
            timeText.text = DateUtils.formatDate(info.favorTime ?: 0)
        }
    }
}
