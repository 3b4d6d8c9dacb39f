/*
 * Shows a list of Action banners as images with rounded corners, with a play icon only when the
 * item's type is 2. A tap on an image passes through ClickGuard and then reaches clickListener.
 * The callback receives no item or position, so every banner triggers the same callback.
 */
package com.zero.xbzx.module.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.app.mode.Action
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.ClickGuard
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.teacher.R
import com.zero.xbzx.widget.CornerStyle

class ActivityBannerAdapter(context: Context) : BaseAdapter<Action, ActivityBannerAdapter.ViewHolder>(context) {

    var clickListener: (() -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.activity_banner_item_layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val activityImage: ImageView = itemView.findViewById(R.id.activityIv)
        private val playIcon: ImageView = itemView.findViewById(R.id.playIv)

        fun bind(item: Action, position: Int) {
            // The corner radius is 10dp converted to pixels and is applied to all four corners,
            // with ic_placeholder passed alongside item.url.
            ImageLoader.loadRoundImage(
                item.url,
                activityImage,
                DensityUtils.dp2px(10f),
                CornerStyle.CornerType.ALL,
                R.drawable.ic_placeholder)
            playIcon.visibility = if(item.type==2) View.VISIBLE else View.GONE
        }

        init {
            // The listener is attached once per holder in init rather than in bind, so rebinding a
            // recycled holder never stacks extra listeners.
            activityImage.setOnClickListener { v ->
                onActivityClick(v)
            }
        }

        private fun onActivityClick(view: View) {
            if (ClickGuard.isFastClick()) {
                return
            }
            clickListener?.invoke()
        }
    }
}
