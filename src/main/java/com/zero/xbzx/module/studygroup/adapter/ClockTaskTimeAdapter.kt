/*
 * Renders a list of ClockTaskTime days, each showing month, day of month and a look chosen by a
 * status code from 1 to 4, and tracks one selected day. Tapping a day whose status is not 3 moves
 * selectedPosition. The setter then tells itemSelectListener about the new day, and the click
 * handler redraws the old and new rows. bind lays the selected-row styling over the status
 * styling. Assigning selectedPosition from outside also fires the listener but does not refresh
 * any row by itself.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.ClockTaskTime
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.ImageLoader
import java.util.Calendar

class ClockTaskTimeAdapter(context: Context): BaseAdapter<ClockTaskTime, ClockTaskTimeAdapter.ViewHolder>(context) {

    //选择的位置
    var selectedPosition = -1
        set(value) {
            // The listener fires only for a real change to a non-negative index while data is
            // present. For example, going from -1 to 2 reports item 2, while setting 2 again or
            // setting -1 reports nothing.
            if (field != value && value > -1) {
                if (!dataList.isNullOrEmpty()) {
                    itemSelectListener?.invoke(getData(value))
                }
            }
            // The value is stored in every case, even when the listener was skipped.
            field = value
        }

    /**
     * Receives the day that just became selected.
     */
    var itemSelectListener: ((clockTaskTime: ClockTaskTime) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.selft_clock_time_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }


    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val timeLayout = itemView.findViewById<LinearLayout>(R.id.timeLayout)
        private val monthText = itemView.findViewById<TextView>(R.id.monthTv)
        private val dayText = itemView.findViewById<TextView>(R.id.dayTv)
        private val clockStateImage = itemView.findViewById<ImageView>(R.id.clockStateIv)
        private val clockStateText = itemView.findViewById<TextView>(R.id.clockStateTv)


        init {
            itemView.setOnClickListener {
                // Days with status 3 cannot be selected, so taps on them are ignored.
                if (getData(adapterPosition).status == 3) {
                    return@setOnClickListener
                }
                if (adapterPosition != selectedPosition) {
                    // The selectedPosition setter tells itemSelectListener of the new day.
                    val oldPosition = selectedPosition
                    // The assignment comes before the notifications so that the setter reports the
                    // day first and the rebinds below see the new selection.
                    selectedPosition = adapterPosition
                    // The 2-argument onBindViewHolder ignores payloads, so both changed rows get a
                    // full bind.
                    notifyItemChanged(selectedPosition, "")
                    // This repaints the previously selected row in its unselected look.
                    notifyItemChanged(oldPosition, "")
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(clockTaskTime: ClockTaskTime, position: Int) {
            // Calendar.MONTH counts from 0, so 1 is added; for example, March gives 2, which is
            // shown as "3".
            monthText.text = (clockTaskTime.calendar.get(Calendar.MONTH) + 1).toString() + "月"
            dayText.text = clockTaskTime.calendar.get(Calendar.DATE).toString()
            // Statuses 1 and 4 use the green look, 1 with the done icon and 4 without any icon.
            // Status 2 is grey with the missed icon, and status 3 is lighter grey with no icon.
            // Any other status changes none of these views, so they keep whatever an earlier bind
            // set.
            when(clockTaskTime.status){
                1 -> {
                    timeLayout.setBackgroundResource(R.drawable.self_time_clock_item_bg)
                    clockStateText.text = "已打卡"
                    ImageLoader.setTextColorRes(monthText, R.color.clock_time_green_color)
                    ImageLoader.setTextColorRes(dayText, R.color.clock_time_green_color)
                    clockStateImage.visibility = View.VISIBLE
                    clockStateImage.setImageResource(R.mipmap.icon_self_clock_time)
                }
                2 -> {
                    timeLayout.setBackgroundResource(R.drawable.self_time_no_clock_item_bg)
                    clockStateText.text = "缺卡"
                    ImageLoader.setTextColorRes(monthText, R.color.color_b2)
                    ImageLoader.setTextColorRes(dayText, R.color.color_b2)
                    clockStateImage.visibility = View.VISIBLE
                    clockStateImage.setImageResource(R.mipmap.icon_self_no_clock_time)
                }
                3 ->{
                    timeLayout.setBackgroundResource(R.drawable.self_time_clock_no_start_item_bg)
                    clockStateText.text = "待打卡"
                    ImageLoader.setTextColorRes(monthText, R.color.color_d2)
                    ImageLoader.setTextColorRes(dayText, R.color.color_d2)
                    clockStateImage.visibility = View.GONE
                }
                4 -> {
                    timeLayout.setBackgroundResource(R.drawable.self_time_clock_item_bg)
                    clockStateText.text = "待打卡"
                    ImageLoader.setTextColorRes(monthText, R.color.clock_time_green_color)
                    ImageLoader.setTextColorRes(dayText, R.color.clock_time_green_color)
                    clockStateImage.visibility = View.GONE
                }
            }
            // This runs after the status branch so the selected look replaces the status colours
            // and background. clockStateText's colour is set in both branches because the status
            // branch never sets it.
            if (position == selectedPosition) {
                ImageLoader.setTextColorRes(monthText, R.color.clock_time_green_color)
                ImageLoader.setTextColorRes(dayText, R.color.clock_time_green_color)
                ImageLoader.setTextColorRes(clockStateText, R.color.common_blue)
                timeLayout.setBackgroundResource(R.drawable.self_time_clock_item_bg)
            }else{
                ImageLoader.setTextColorRes(clockStateText, R.color.color_88)
            }
        }
    }
}
