package com.zero.xbzx.module.refund.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.api.pay.PayApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.money.adapter.TradeDetailAdapter
import com.zero.xbzx.teacher.R
import com.zero.xbzx.widget.cardview.XLinearLayoutManager
import kotlinx.android.synthetic.main.activity_trade_detail.*

/** The student's refunds, newest first. */
class RefundManagerActivity : AppCompatActivity() {
    private val presenter = object : BasePresenter<Any, PayApi>() {
        override fun createApi(): PayApi = RetrofitHelper.create(PayApi::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade_detail)
        titleView.setTitle("退款管理")
        titleView.leftIconView.setOnClickListener { finish() }
        val adapter = TradeDetailAdapter()
        recyclerView.layoutManager = XLinearLayoutManager(this)
        recyclerView.adapter = adapter
        val load = {
            presenter.request(presenter.api.getRefunds(1), {
                adapter.setDataList(it.result)
                recyclerView.hideLoading()
            }, { msg, code ->
                ToastUtils.show(msg)
                recyclerView.setStateCode(code.code())
            })
        }
        recyclerView.setReloadClickListener { load() }
        load()
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
