/*
 * Builds the Retrofit API and turns each page request into a call on the view. On success it
 * passes the order list to showPayOrders and marks page 1 as a full replacement. On failure it
 * shows the returned message, or a fixed fallback text when that message is blank. The two loaders
 * differ only in the endpoint they call.
 */
package com.zero.xbzx.module.bill.data

import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.bill.ui.BillRecordUi

class BillRecordPresenter : BasePresenter<BillRecordUi, BillRecordApi>() {
    override fun createApi(): BillRecordApi {
        return RetrofitHelper.create(BillRecordApi::class.java)
    }

    fun loadOrderDetails(page: Int) {
        request(
            this.api.queryOrderDetail(page = page),
            { result -> view?.showPayOrders(result.result, page == 1) },
            { msg, _ ->
                if (msg.isNotBlank()) {
                    view?.showToast(msg)
                } else {
                    // isNotBlank treats a whitespace-only message as blank, so that case also gets
                    // the fixed text.
                    view?.showToast("获取数据失败")
                }
            }
        )
    }


    fun loadStarOrders(page: Int) {
        request(
            this.api.queryStarOrders(page = page),
            { result -> view?.showPayOrders(result.result, page == 1) },
            { msg, _ ->
                if (msg.isNotBlank()) {
                    view?.showToast(msg)
                } else {
                    view?.showToast("获取数据失败")
                }
            }
        )
    }
}
