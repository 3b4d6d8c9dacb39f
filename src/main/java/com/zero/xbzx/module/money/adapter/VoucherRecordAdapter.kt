/*
 * Lists redeemed codes in TradeDetailAdapter's row layout and holder. The title column shows what
 * the code gave, the time column its redemption time, and the amount column the code itself.
 */
package com.zero.xbzx.module.money.adapter

import android.view.ViewGroup
import com.zero.xbzx.App
import com.zero.xbzx.api.pay.model.VoucherRecord
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.teacher.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Redeemed codes: what each gave, when, and the code. */
class VoucherRecordAdapter : BaseAdapter<VoucherRecord, TradeDetailAdapter.ViewHolder>(App.getInstance().getContext()) {
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TradeDetailAdapter.ViewHolder(layoutInflater.inflate(R.layout.item_trade_detail, parent, false))

    override fun onBindViewHolder(holder: TradeDetailAdapter.ViewHolder, position: Int) {
        val record = getData(position)
        holder.titleTv.text = record.rewardText
        holder.timeTv.text = timeFormat.format(Date(record.createTime))
        // No text colour is set here, so this column keeps the colour from item_trade_detail.
        holder.amountTv.text = record.code
    }
}
