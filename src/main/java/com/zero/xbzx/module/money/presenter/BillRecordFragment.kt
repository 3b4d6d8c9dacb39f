/*
 * Fragment that reads its record type from its arguments and connects BillRecordUi gestures to
 * BillRecordPresenter loads. Type 2 loads star orders, and any other value loads order details.
 * The refresh callback sets the view's page back to 1 before loading. Load-more reuses whatever
 * page the view moved to after its last result.
 */
package com.zero.xbzx.module.money.presenter

import android.os.Bundle
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.module.bill.data.BillRecordPresenter
import com.zero.xbzx.module.bill.ui.BillRecordUi

class BillRecordFragment : AppBaseFragment<BillRecordUi, BillRecordPresenter>() {
    var recordType = 1
        private set

    override fun getViewDelegateClass(): Class<BillRecordUi> {
        return BillRecordUi::class.java
    }

    override fun getDataBinder(): BillRecordPresenter {
        return BillRecordPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments or the key are missing, the type falls back to 1.
        recordType = arguments?.getInt("type", 1) ?: 1
    }

    override fun initData() {
        mViewDelegate.initView({
            // Setting page back to 1 makes the presenter flag the result as a full list, so it
            // replaces the old entries.
            mViewDelegate.page = 1
            if (recordType == 2) {
                mBinder.loadStarOrders(mViewDelegate.page)
            } else {
                mBinder.loadOrderDetails(mViewDelegate.page)
            }
        }, {
            // No reset happens here, so this loads the page already advanced by showPayOrders, for
            // example 2 after the first refresh.
            if (recordType == 2) {
                mBinder.loadStarOrders(mViewDelegate.page)
            } else {
                mBinder.loadOrderDetails(mViewDelegate.page)
            }
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
