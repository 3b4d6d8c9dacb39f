/*
 * Binds each TopicGroup to a row of item_topic_group, showing avatar, nickname, the idea's text
 * and a count colored by whether the user has marked it. Items come from BaseAdapter's getData by
 * position. No click handling is attached here, so favourView only displays state.
 */
package com.zero.xbzx.module.chat.page.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.entities.TopicGroup
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.ui.RoundImageView

class TopicGroupAdapter(context: Context) :
    BaseAdapter<TopicGroup, TopicGroupAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        holder.bind(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_topic_group, parent, false)
        return ViewHolder(view)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val avatarView: RoundImageView = itemView.findViewById(R.id.headIv)
        private val nameView: TextView = itemView.findViewById(R.id.nameTv)

        private val favourView: TextView = itemView.findViewById(R.id.favourTv)
        private val contentView: TextView =
            itemView.findViewById(R.id.ideaContentTv)

        fun bind(item: TopicGroup, position: Int) {

            ImageLoader.loadImage(item.avatar, avatarView, R.drawable.main_logo_chat)

            // Counts above zero show as the number, so 5 shows "5". Zero or less shows the
            // same_feel label.
            if (item.favour > 0) {
                favourView.text = item.favour.toString()
            } else {
                favourView.setText(R.string.same_feel)
            }

            // Both branches set a color, so a recycled row never keeps the previous item's color.
            if (item.isFavour) {
                ImageLoader.setTextColorRes(favourView, R.color.praise_color)
            } else {
                ImageLoader.setTextColorRes(favourView, R.color.no_praise_color)
            }

            // A null or empty nickname is written as empty text rather than left over from a
            // previous row.
            nameView.text = if (!TextUtils.isEmpty(item.nickname)) item.nickname else ""
            contentView.text = item.content
        }
    }
}
