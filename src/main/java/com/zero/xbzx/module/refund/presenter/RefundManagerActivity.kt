/*
 * Reuses the trade detail page for refunds, replacing just its data source and its title.
 */
package com.zero.xbzx.module.refund.presenter

import android.os.Bundle
import com.zero.xbzx.api.chat.model.entities.PayOrder
import com.zero.xbzx.api.pay.PayApi
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.money.presenter.TradeDetailActivity
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_trade_detail.*

/** The student's refunds, newest first, in the trade records' page. */
class RefundManagerActivity : TradeDetailActivity() {

    // The base page calls records() for its list. Here it asks the pay API for refunds, passing 1.
    override fun records(): Observable<ResultResponse<List<PayOrder>>> =
            RetrofitHelper.create(PayApi::class.java).getRefunds(1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate, so this is the last title set while the page is created.
        titleView.setTitle("退款管理")
    }
}
