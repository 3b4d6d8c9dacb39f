/*
 * Shows one image per url, each with a close button. A tap on the close button reports that url
 * and the current adapter position through itemClickListener, and the row itself has no click
 * handler. Binding only loads the image, so a row keeps no other per-item state.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.teacher.R

class CorrectWorkDialogAdapter(context: Context) : BaseAdapter<String, CorrectWorkDialogAdapter.ViewHolder>(context) {

    var itemClickListener: ((url: String, position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_correct_work_dialog, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position))
    }


    inner class ViewHolder(itemview: View): RecyclerView.ViewHolder(itemview) {
        private val workImage = itemview.findViewById<ImageView>(R.id.workIv)
        private val closeImage = itemview.findViewById<ImageView>(R.id.closeIv)

        init {
            closeImage.setOnClickListener {
                // adapterPosition is read at tap time, so the reported position and url match the
                // row's current place in the list.
                itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
            }
        }

        fun bind(url: String) {
            ImageLoader.loadImage(url, workImage)
        }

    }
}
