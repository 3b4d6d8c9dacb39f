/*
 * Shows up to three image thumbnails plus a trailing "add picture" slot while fewer than three
 * images exist. getItemCount reserves that extra slot, and onBindViewHolder binds a blank url to
 * it. showImage turns a blank url into the add icon and hides the close button. A tap on a close
 * button reports that image's url and position through itemClickListener, and a tap on the add
 * slot fires addClickListener.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.widget.CornerStyle

class ClockImgDialogAdapter(context: Context): BaseAdapter<String, ClockImgDialogAdapter.ViewHolder>(context) {

    /**
     * Receives the url and adapter position of the image whose close button was tapped.
     */
    var itemClickListener: ((url: String, position: Int) -> Unit)? = null

    var addClickListener: (() -> Unit)? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_clock_img_dialog, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A position at or past dataList.size is the add slot, so it is bound with an empty string
        // to draw the placeholder.
        if (position < dataList.size) {
            val data = getData(position)
            holder.showImage(data)
        }else{
            holder.showImage("")
        }
    }


    inner class ViewHolder(itemview: View): RecyclerView.ViewHolder(itemview) {
        private val workImage = itemview.findViewById<ImageView>(R.id.workIv)
        private val closeImage = itemview.findViewById<ImageView>(R.id.closeIv)


        /**
         * The corner radius is converted from 6dp once per holder rather than on every bind.
         */
        private val cornerRadius = DensityUtils.dp2px(workImage.context, 6f)

        init {
            closeImage.setOnClickListener {
                // The close button is GONE on the add slot, so this only runs for real images with
                // a valid data index.
                itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
            }
            itemview.setOnClickListener {
                // the slot after the last image is the "add picture" item
                if (adapterPosition >= dataList.size) {
                    addClickListener?.invoke()
                }
            }
        }




        fun showImage(url: String) {
            // A blank url means the add slot: the close button is hidden and the add-picture
            // drawable is loaded instead of a photo.
            if (url.isNotBlank()) {
                closeImage.visibility = View.VISIBLE
                ImageLoader.loadRoundImage(workImage, url, cornerRadius, CornerStyle.CornerType.ALL)
            }
            else{
                closeImage.visibility = View.GONE
                ImageLoader.loadImage(url, workImage, R.drawable.icon_addpic_focused)
            }

        }

    }

    override fun getItemCount(): Int {

        // With 0 images this gives 1 (only the add slot), with 2 it gives 3, and with 3 or more it
        // gives 3 with no add slot, so entries past index 2 are not shown.
        return if (dataList.size < 3) dataList.size + 1 else 3
    }

}
