/*
 * Binds GroupComment items to two text rows: first the author line, then the comment text. A
 * reply's author line also names the comment it answers. The adapter handles no clicks.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.chat.model.GroupComment
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.teacher.R

/** Comments under a homework: who wrote it (and to whom, for a reply) and what. */
class WorkCommentAdapter(context: Context) : BaseAdapter<GroupComment, WorkCommentAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(layoutInflater.inflate(R.layout.item_work_comment, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val comment = getData(position)
        // An empty or null replyNickname marks a top-level comment. With nickname A and
        // replyNickname B the line reads "A 回复 B"; with no reply name it reads "A". orEmpty turns
        // a null nickname or content into blank text.
        holder.nameView.text = if (comment.replyNickname.isNullOrEmpty()) comment.nickname.orEmpty()
        else "${comment.nickname.orEmpty()} 回复 ${comment.replyNickname}"
        holder.contentView.text = comment.content.orEmpty()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.nameTv)
        val contentView: TextView = itemView.findViewById(R.id.contentTv)
    }
}
