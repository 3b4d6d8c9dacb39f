/*
 * Binds each ClockGroup post to a row of item_clock_group, showing avatar, nickname, like count
 * and the hour and minute it was created, and forwards taps on the like area to one callback. The
 * host passes an OnLikeListener to setOnLikeListener, which turns it into the favourListener
 * lambda. Each ViewHolder reads that lambda only when tapped, so a listener set after rows exist
 * still applies. Items come from BaseAdapter's getData by position, both when binding and when
 * tapped.
 */
package com.zero.xbzx.module.chat.page.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.entities.ClockGroup
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.ui.RoundImageView

import java.text.SimpleDateFormat

class ClockGroupAdapter(context: Context) :
    BaseAdapter<ClockGroup, ClockGroupAdapter.ViewHolder>(context) {

    /**
     * Assigned only through setOnLikeListener and null until then; while it is null, taps on the
     * like area do nothing.
     */
    var favourListener: ((item: ClockGroup, pos: Int) -> Unit)? = null
        private set
    /**
     * One formatter is shared by every row. It keeps only hour and minute, so posts from different
     * days at the same time read alike.
     */
    private val dateFormat = SimpleDateFormat("HH:mm")

    /** Hears taps on a post's like: onLikeClick for every tap, the post's isFavour telling which way. */
    interface OnLikeListener {
        fun onLikeCancel(data: ClockGroup)
        fun onLikeClick(data: ClockGroup)
    }

    fun setOnLikeListener(listener: OnLikeListener) {
        // Replaces any earlier listener, and the position the lambda receives is not passed on.
        favourListener = { item, _ -> listener.onLikeClick(item) }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        holder.bind(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_clock_group, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val avatarView: RoundImageView = itemView.findViewById(R.id.headIv)
        private val nameView: TextView = itemView.findViewById(R.id.nameTv)
        private val favourIcon: ImageView = itemView.findViewById(R.id.favourIv)
        private val favourText: TextView = itemView.findViewById(R.id.favourTv)
        private val studyTimeView: TextView = itemView.findViewById(R.id.studyTimeTv)
        private val favourLayout: ConstraintLayout = itemView.findViewById(R.id.favourLayout)

        init {
            // Attached once per holder rather than per bind, so the item is looked up from
            // adapterPosition at tap time instead of being captured.
            favourLayout.setOnClickListener { view ->
                val listener = favourListener
                if (listener != null) {
                    val item = getData(adapterPosition)!!
                    listener.invoke(item, adapterPosition)
                }
            }
        }

        fun bind(item: ClockGroup, position: Int) {
            ImageLoader.loadImage(item.avatar, avatarView, R.drawable.main_logo_chat)

            // A count above zero shows as the number, so 3 shows "3". A count of 0 or less shows
            // the praise_txt label.
            if (item.favour > 0) {
                favourText.text = item.favour.toString()
            } else {
                favourText.setText(R.string.praise_txt)
            }

            if (item.isFavour) {
                ImageLoader.setTextColorRes(favourText, R.color.praise_color)
            } else {
                ImageLoader.setTextColorRes(favourText, R.color.no_praise_color)
            }
            // Set on every bind in both directions, because a recycled holder would otherwise keep
            // the previous post's state.
            favourIcon.isSelected = item.isFavour
            // A null or empty nickname becomes empty text, which clears the name left from a
            // recycled row.
            nameView.text = if (!TextUtils.isEmpty(item.nickname)) item.nickname else ""
            studyTimeView.text = studyTimeView.context.getString(
                R.string.clock_time_format,
                dateFormat.format(item.createTime)
            )
        }
    }


}
