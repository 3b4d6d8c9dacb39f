/*
 * Lists trade records of one kind in a RecyclerView with TradeDetailAdapter. records() supplies
 * the request and can be overridden by subclasses. A local presenter runs that request: success
 * replaces the list and hides the loading state, failure toasts and hands the error code to the
 * list. The list's reload button repeats the same load.
 */
package com.zero.xbzx.module.money.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.api.chat.model.entities.PayOrder
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.money.adapter.TradeDetailAdapter
import com.zero.xbzx.teacher.R
import com.zero.xbzx.widget.cardview.XLinearLayoutManager
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_trade_detail.*
import retrofit2.http.GET
import retrofit2.http.Query

/** The trade records of the kind in extra "detail_type" (2: pay centre, 3: courses), newest first. */
open class TradeDetailActivity : AppCompatActivity() {

    /**
     * Retrofit interface for the records: type picks the kind and page the page; this screen only
     * asks for page 1.
     */
    interface TradeDetailApi {
        @GET("payserver/trade/details")
        fun getTradeDetails(@Query("type") type: Int, @Query("page") page: Int): Observable<ResultResponse<List<PayOrder>>>
    }

    /**
     * A presenter with no view type, used only for its api and request; onDestroy detaches it.
     */
    private val presenter = object : BasePresenter<Any, TradeDetailApi>() {
        override fun createApi(): TradeDetailApi = RetrofitHelper.create(TradeDetailApi::class.java)
    }

    /** The records this page lists. */
    protected open fun records(): Observable<ResultResponse<List<PayOrder>>> =
            presenter.api.getTradeDetails(intent.getIntExtra("detail_type", 0), 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade_detail)
        titleView.leftIconView.setOnClickListener { finish() }
        val adapter = TradeDetailAdapter()
        recyclerView.layoutManager = XLinearLayoutManager(this)
        recyclerView.adapter = adapter
        // One lambda serves both the first load and the reload button, so each call replaces the
        // whole list.
        val load = {
            presenter.request(records(), {
                adapter.setDataList(it.result)
                recyclerView.hideLoading()
            }, { msg, code ->
                ToastUtils.show(msg)
                // The error code is handed to the RecyclerView, which chooses its state display
                // from it.
                recyclerView.setStateCode(code.code())
            })
        }
        recyclerView.setReloadClickListener { load() }
        load()
    }

    override fun onDestroy() {
        // The presenter is detached before the activity's own teardown.
        presenter.detachView()
        super.onDestroy()
    }
}
