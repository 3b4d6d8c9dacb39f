/*
 * Binds PayOrder records to rows of item_trade_detail: the title, the creation time as minutes,
 * and the signed amount coloured by its sign. VoucherRecordAdapter reuses this adapter's layout
 * and ViewHolder.
 */
package com.zero.xbzx.module.money.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.App
import com.zero.xbzx.api.chat.model.entities.PayOrder
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.teacher.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Bill rows: what the record was for, when, and the amount (green when earned, red when spent). */
class TradeDetailAdapter : BaseAdapter<PayOrder, TradeDetailAdapter.ViewHolder>(App.getInstance().getContext()) {
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(layoutInflater.inflate(R.layout.item_trade_detail, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val order = getData(position)
        holder.titleTv.text = order.title
        // createTime is read as epoch milliseconds, since it goes straight into Date(long).
        holder.timeTv.text = timeFormat.format(Date(order.createTime))
        // Only positive amounts get a plus sign and the income colour: 50 shows "+50", -30 shows
        // "-30", and 0 shows "0" in red.
        holder.amountTv.text = if (order.amount > 0) "+${order.amount}" else order.amount.toString()
        holder.amountTv.setTextColor(
            context.resources.getColor(if (order.amount > 0) R.color.colorIncome else R.color.colorMainlyRed)
        )
    }

    /**
     * Shared with VoucherRecordAdapter, so renaming or removing these three views breaks both
     * lists.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTv: TextView = itemView.findViewById(R.id.titleTv)
        val timeTv: TextView = itemView.findViewById(R.id.timeTv)
        val amountTv: TextView = itemView.findViewById(R.id.amountTv)
    }
}
