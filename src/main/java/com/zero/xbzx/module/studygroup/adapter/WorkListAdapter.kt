/*
 * Lists RemarksGroup entries, one row each with avatar, nickname, time text and a status label.
 * onBindViewHolder fetches the item for a position and passes it to ViewHolder.bind. bind picks
 * the label text, colours, background and padding by comparing the item's status code with
 * RemarksStatus entries. Tapping a row calls itemClickListener, if one is set, with the item and
 * its position. One dateFormat instance is shared by all rows.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.chat.model.RemarksGroup
import com.zero.xbzx.api.workcard.model.enums.RemarksStatus
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.teacher.R
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.ext.dp2px
import com.zero.xbzx.ext.loadImage
import com.zero.xbzx.ext.setBackgroundColorR
import java.text.SimpleDateFormat
import java.util.Locale

class WorkListAdapter(context: Context) :
    BaseAdapter<RemarksGroup, WorkListAdapter.ViewHolder>(context) {

    /**
     * Set by the adapter's owner. While it is null, row taps do nothing.
     */
    var itemClickListener: ((RemarksGroup, Int) -> Unit)? = null

    /**
     * Formats times as month/day and 24-hour time with no year, in the device's default locale.
     */
    val dateFormat = SimpleDateFormat("MM/dd HH:mm", Locale.getDefault())

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val avatarView: ImageView = itemView.findViewById(R.id.headIv)
        private val nameView: TextView = itemView.findViewById(R.id.nameTv)
        private val timeView: TextView = itemView.findViewById(R.id.timeTv)
        private val stateView: TextView = itemView.findViewById(R.id.stateTv)

        init {
            // The listener is attached once per holder and reads adapterPosition at tap time.
            // After a recycled row is rebound, it reports the item the row now shows, not the one
            // it was created for.
            itemView.setOnClickListener {
                if (null != itemClickListener) {
                    itemClickListener!!(getData(adapterPosition), adapterPosition)
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(model: RemarksGroup, position: Int) {
            avatarView.loadImage(
                model.avatar,
                R.drawable.default_avatar,
            )
            // A null nickname shows as an empty name.
            nameView.text = model.nickname ?: ""
            timeView.text = "提交于 ${dateFormat.format(model.updateTime)}"

            // Padding is cleared first because only the 待批阅/批阅中 and 作业疑问 branches add padding.
            // Without this reset, a recycled row that once showed one of those labels would keep
            // the extra space.
            stateView.setPadding(0, 0, 0, 0)
            // Each branch compares model.status with the Int form of a RemarksStatus entry's
            // status. Several branches map two entries to one label; for example, 完成 and 超时完成 both
            // show 已完成 in gray.
            when (model.status) {
                RemarksStatus.完成.status.toInt(), RemarksStatus.超时完成.status.toInt() -> {
                    ImageLoader.setTextColorRes(stateView, R.color.gray)
                    stateView.text = "已完成"
                    // Setting resource 0 removes any drawable background left from an earlier bind
                    // before setBackgroundColorR is applied.
                    stateView.setBackgroundResource(0)
                    stateView.setBackgroundColorR(R.dimen.work_state_done_bg)
                }
                RemarksStatus.已提交批阅.status.toInt(), RemarksStatus.提交修正.status.toInt() -> {
                    stateView.text = "已提交"
                    ImageLoader.setTextColorRes(stateView, R.color.gray)
                    stateView.setBackgroundResource(0)
                    stateView.setBackgroundColorR(R.dimen.work_state_done_bg)
                }
                RemarksStatus.待批阅.status.toInt(), RemarksStatus.批阅中.status.toInt() -> {
                    stateView.text = "去批改"
                    ImageLoader.setTextColorRes(stateView, R.color.textColorBlue)
                    stateView.setBackgroundResource(R.drawable.shape_solid_corner_blue2_bg)
                    stateView.setBackgroundColorR(R.dimen.work_state_todo_bg)
                    // 15 dp on the left and right and 5 dp on the top and bottom are converted to
                    // pixels by dp2px. This leaves room around the text inside the rounded blue
                    // drawable.
                    stateView.setPadding(
                        stateView.context.dp2px(15f).toInt(),
                        stateView.context.dp2px(5f).toInt(),
                        stateView.context.dp2px(15f).toInt(),
                        stateView.context.dp2px(5f).toInt(),
                    )
                }
                RemarksStatus.已退款.status.toInt() -> {
                    stateView.text = "已退款"
                    ImageLoader.setTextColorRes(stateView, R.color.gray)
                    stateView.setBackgroundResource(R.color.solidGrey4Bg)
                    stateView.setBackgroundColorR(R.dimen.work_state_done_bg)
                }
                RemarksStatus.申请退款.status.toInt() -> {
                    stateView.text = "退款中"
                    // Unlike the other branches, this text colour comes from a literal hex value
                    // rather than a colour resource.
                    stateView.setTextColor(Color.parseColor("#FF9635"))
                    stateView.setBackgroundResource(R.color.solidGrey4Bg)
                    stateView.setBackgroundColorR(R.dimen.work_state_done_bg)
                }
                RemarksStatus.驳回退款.status.toInt() -> {
                    stateView.text = "驳回退款"
                    ImageLoader.setTextColorRes(stateView, R.color.colorRed)
                    stateView.setBackgroundResource(R.color.solidGrey4Bg)
                    stateView.setBackgroundColorR(R.dimen.work_state_done_bg)
                }
                RemarksStatus.作业疑问.status.toInt() -> {
                    stateView.text = "再次批改"
                    stateView.setPadding(
                        stateView.context.dp2px(15f).toInt(),
                        stateView.context.dp2px(5f).toInt(),
                        stateView.context.dp2px(15f).toInt(),
                        stateView.context.dp2px(5f).toInt(),
                    )
                    ImageLoader.setTextColorRes(stateView, R.color.textColorBlue)
                    stateView.setBackgroundResource(R.drawable.shape_solid_corner_blue2_bg)
                    stateView.setBackgroundColorR(R.dimen.work_state_todo_bg)
                    // Replaces the time text set above, so for this status the row shows when the
                    // question was raised. It uses the same updateTime field.
                    timeView.text = "提出疑问于 ${dateFormat.format(model.updateTime)}"
                }
            }

        }

    }

    /**
     * Passes the parent so the row's layout parameters are resolved, but does not attach, because
     * RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.item_work_list, parent, false))
    }

    /**
     * getData comes from BaseAdapter and supplies the item at this position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

}
