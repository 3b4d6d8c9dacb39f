/*
 * Lists work images with rounded corners and marks each image that has a correction hint. It also
 * shows a hint line when remarksStatus is one of five remark states. correctionHints and
 * remarksStatus are read only inside bind, so changes to them appear only after the rows are
 * rebound. A tap on a row reports its url and position through itemClickListener.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.workcard.model.enums.RemarksStatus
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.teacher.R
import com.zero.xbzx.widget.CornerStyle

class CorrectWorkAdapter(context: Context) : BaseAdapter<String, CorrectWorkAdapter.ViewHolder>(context) {

    /**
     * Keyed by image url. This adapter only checks whether the value is non-blank and never shows
     * the hint text itself.
     */
    val correctionHints = mutableMapOf<String, String>()

    //修正状态
    var remarksStatus = -1


    var itemClickListener: ((url: String, position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_correction_work, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }


    inner class ViewHolder(itemview: View): RecyclerView.ViewHolder(itemview) {
        private val workImage = itemview.findViewById<ImageView>(R.id.workIv)
        private val workStateText = itemview.findViewById<TextView>(R.id.workStateTv)
        private val correctionHintText = itemview.findViewById<TextView>(R.id.correctionHintTv)
        init {
            itemview.setOnClickListener {
                itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
            }
        }

        fun bind(url: String, position: Int) {
            val hint = correctionHints[url]
            // The state label appears only for urls that map to a non-blank hint; a url with no
            // entry or a blank entry hides it.
            if (!hint.isNullOrBlank()) {
                workStateText.visibility = View.VISIBLE
            }else{
                workStateText.visibility = View.GONE
            }
            ImageLoader.loadRoundImage(workImage,
                url, DensityUtils.dp2px(workImage.context, 2f), CornerStyle.CornerType.ALL)

            // The five RemarksStatus entries are turned into their Int status codes on every bind,
            // and the result is compared with remarksStatus to decide whether the hint line shows.
            if (remarksStatus in listOf(RemarksStatus.作业疑问, RemarksStatus.提交修正, RemarksStatus.已提交批阅,
                    RemarksStatus.批阅中, RemarksStatus.待批阅).map { it.status.toInt() })
                correctionHintText.visibility = View.VISIBLE
            else
                correctionHintText.visibility = View.GONE
        }

    }

}
