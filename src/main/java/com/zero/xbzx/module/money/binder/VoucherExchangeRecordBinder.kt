package com.zero.xbzx.module.money.binder

import android.app.Activity
import com.zero.xbzx.api.pay.PayApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.money.view.VoucherExchangeRecordView

/** Redeems codes on the server and pages through the codes redeemed. */
class VoucherExchangeRecordBinder : BasePresenter<VoucherExchangeRecordView, PayApi>() {
    private var page = 1

    override fun createApi(): PayApi = RetrofitHelper.create(PayApi::class.java)

    fun exchangeVoucher(activity: Activity, code: String) {
        request(api.exchangeVoucher(code), { view?.showExchangeSuccess(it.result.rewardText, it.result.status) },
            { msg, _ -> ToastUtils.show(msg) })
    }

    /** The first page again (refresh) or the page after the last one shown. */
    fun loadRecords(refresh: Boolean) {
        val next = if (refresh) 1 else page + 1
        request(api.getVoucherRecords(next), {
            page = next
            view?.showRecords(it.result, refresh)
        }, { msg, _ ->
            ToastUtils.show(msg)
            view?.loadFailed()
        })
    }
}
