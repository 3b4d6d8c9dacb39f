/*
 * Fetches the balance through PayApi and hands the number to StudentAccountBalanceView, which
 * formats it; failures only show a toast.
 */
package com.zero.xbzx.module.money.binder

import com.zero.xbzx.api.pay.PayApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.money.view.StudentAccountBalanceView

/** Loads the student's balance. */
class StudentAccountBalanceBinder : BasePresenter<StudentAccountBalanceView, PayApi>() {
    override fun createApi(): PayApi = RetrofitHelper.create(PayApi::class.java)

    fun loadData(view: StudentAccountBalanceView) {
        // The result is passed as is; setBalance treats it as fen.
        request(api.balance, { view.setBalance(it.result) }, { msg, _ -> ToastUtils.show(msg) })
    }

    /** Drops the loads still running. */
    fun release() = detachView()
}
