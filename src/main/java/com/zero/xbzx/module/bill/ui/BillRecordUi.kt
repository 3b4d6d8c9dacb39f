/*
 * Fragment view that wires pull-to-refresh and load-more gestures to callbacks passed in by the
 * caller. It also owns the list adapter and tracks the next page number to request. initView must
 * run before showPayOrders, because the lateinit adapter is created only there. A first-page
 * result replaces the list and finishes the refresh, while a later page appends and finishes
 * load-more.
 */
package com.zero.xbzx.module.bill.ui

import com.zero.xbzx.api.chat.model.entities.PayOrder
import com.zero.xbzx.App
import com.zero.xbzx.common.mvp.view.BaseFragmentView
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.money.adapter.TradeDetailAdapter
import com.zero.xbzx.module.money.presenter.BillRecordFragment
import com.zero.xbzx.teacher.R
import com.zero.xbzx.widget.cardview.XLinearLayoutManager
import kotlinx.android.synthetic.main.h_tradedetailfrag.*

class BillRecordUi : BaseFragmentView<BillRecordFragment>() {
    override fun getLayoutId(): Int {
        return R.layout.h_tradedetailfrag
    }

    private lateinit var adapter: TradeDetailAdapter
    // The next page to request. The fragment sets it back to 1 before a refresh, and showPayOrders
    // adds one after each result, so it reads 2 once page 1 has arrived.
    var page = 1
    fun initView(
        refresh: (() -> Unit)?, loadMore: (() -> Unit)?
    ) {
        // Returning here leaves the adapter uninitialized, so a later showPayOrders call would
        // fail.
        if (ActivityUtils.isUnavailable(fragment)) return
        fragment.refreshLayout.setOnRefreshListener {
            refresh?.invoke()
        }
        fragment.refreshLayout.setOnLoadMoreListener { loadMore?.invoke() }
        val mRecyclerView = fragment.recyclerView
        adapter = TradeDetailAdapter()
        mRecyclerView.layoutManager = XLinearLayoutManager(App.getInstance().getContext())
        mRecyclerView.adapter = adapter
        mRecyclerView.setReloadClickListener {
            refresh?.invoke()
        }
        // Starts the refresh at once so the first page loads without a user gesture.
        fragment.refreshLayout.autoRefresh()
    }

    fun showPayOrders(list: List<PayOrder>?, isFullList: Boolean) {
        fragment.recyclerView.hideLoading()
        // A null or empty page marks the end of the data and stops further load-more.
        fragment.refreshLayout.setNoMoreData(list.isNullOrEmpty())
        // The page advances even when the result is empty.
        page += 1
        if (isFullList) {
            fragment.refreshLayout.finishRefresh(0)
            adapter.setDataList(list)
        } else {
            fragment.refreshLayout.finishLoadMore(0)
            adapter.addDataList(list)
        }
    }
}
