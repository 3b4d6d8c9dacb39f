/*
 * Binds refund records to the rows of the shared trade-detail layout, one record per row, and
 * forwards a row tap to the callback the wallet view sets. The holder's three text views are
 * looked up once, when the row is created, and are refilled each time a row is bound.
 */
package com.zero.xbzx.module.wallet.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.App
import com.zero.xbzx.api.pay.model.RefundRecord
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.teacher.R

/** Refund rows: the question, the refund's state and the amount given back; a tap reaches the callback. */
class RefundRecordAdapter : BaseAdapter<RefundRecord, RefundRecordAdapter.ViewHolder>(App.getInstance().getContext()) {
    /**
     * Read at click time, so it can be set after rows are bound; while it is null a tap does
     * nothing.
     */
    var callback: WalletViewDelegate.RefundItemCallback? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(layoutInflater.inflate(R.layout.item_trade_detail, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val record = getData(position)
        holder.titleTv.text = record.groupName
        // The layout's time field carries the refund's state text here.
        holder.timeTv.text = record.status
        // The amount is shown as money going out: an amount of 5 reads "-5".
        holder.amountTv.text = "-${record.amount}"
        // Set again on each bind so a recycled row reports the record it now shows.
        holder.itemView.setOnClickListener { callback?.onItemClick(record) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTv: TextView = itemView.findViewById(R.id.titleTv)
        val timeTv: TextView = itemView.findViewById(R.id.timeTv)
        val amountTv: TextView = itemView.findViewById(R.id.amountTv)
    }
}
