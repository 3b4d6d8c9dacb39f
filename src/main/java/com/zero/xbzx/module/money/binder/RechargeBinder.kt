/*
 * Asks PayApi for a recharge order for an amount in fen and a channel, then passes the server's
 * answer to the WeChat SDK or runs it through Alipay's PayTask. Errors from the order request go
 * to a toast. Only the Alipay flow has local state: its subscription, disposed on a new payment or
 * on detach.
 */
package com.zero.xbzx.module.money.binder

import android.app.Activity
import android.widget.EditText
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zero.xbzx.App
import com.zero.xbzx.api.pay.PayApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.module.money.view.RechargeView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** Makes a recharge order on the server and hands it to WeChat Pay or Alipay. */
class RechargeBinder : BasePresenter<RechargeView, PayApi>() {
    /**
     * The running Alipay payment, so a repeated payment drops the earlier observer and detachView
     * can stop callbacks to a closed activity.
     */
    private var payment: Disposable? = null

    override fun createApi(): PayApi = RetrofitHelper.create(PayApi::class.java)

    fun getAmount(input: EditText): String = input.text.toString().trim()

    fun showToast(activity: Activity, message: String) = ToastUtils.show(message)

    /**
     * The amount string goes to the server unchanged, so the caller must already have converted
     * yuan to fen.
     */
    fun payByWeixin(amountFen: String) {
        request(api.createRechargeOrder(amountFen, "weixin"), {
            val order = it.result
            // The app id comes from AppConfig, and the app must be registered before the installed
            // check and sendReq.
            val wxApi = WXAPIFactory.createWXAPI(App.getInstance().getContext(), AppConfig.wxAppId())
            wxApi.registerApp(AppConfig.wxAppId())
            if (!wxApi.isWXAppInstalled) {
                ToastUtils.show("请先安装微信客户端")
            } else {
                // Every field except appId is copied from the server's order. The payment result
                // comes back through the WeChat SDK's callback, not to this method.
                wxApi.sendReq(PayReq().apply {
                    appId = AppConfig.wxAppId()
                    partnerId = order.partnerId
                    prepayId = order.prepayId
                    nonceStr = order.nonceStr
                    timeStamp = order.timeStamp
                    packageValue = order.packageValue
                    sign = order.sign
                })
            }
        }, { msg, _ -> ToastUtils.show(msg) })
    }

    /** Alipay answers "9000" for a paid order; the order stays unpaid for any other answer. */
    fun payByAlipay(activity: Activity, amountFen: String) {
        request(api.createRechargeOrder(amountFen, "alipay"), {
            val orderInfo = it.result.orderInfo
            // Dropping the previous subscription means only the latest payment can toast or finish
            // the activity.
            payment?.dispose()
            // payV2 blocks until the Alipay screen returns, so it runs on the io scheduler and its
            // result map is handled on the main thread.
            payment = Observable.fromCallable { PayTask(activity).payV2(orderInfo, true) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result["resultStatus"] == "9000") {
                        ToastUtils.show("充值成功")
                        activity.finish()
                    } else {
                        // Alipay's memo is appended to explain the failure; it can be null, which
                        // then shows as "null".
                        ToastUtils.show("充值未完成：" + result["memo"])
                    }
                }, { ToastUtils.show("充值未完成") })
        }, { msg, _ -> ToastUtils.show(msg) })
    }

    /**
     * The payment is disposed before the base detach so no toast or finish() runs after the view
     * is gone.
     */
    override fun detachView() {
        payment?.dispose()
        super.detachView()
    }
}
