/*
 * Shows a bottom-anchored payment sheet for one order and lets the user pay through the WeChat
 * app, Alipay or a WeChat QR code. Clicks on the radios record the choice in selectedPayMethod.
 * The pay button then fetches payment parameters for orderNumber from PayApi on an IO thread and
 * handles the response on the main thread. The WeChat branch hands the returned fields to the
 * WeChat SDK. The Alipay branch runs the SDK on a worker thread and posts its result map to
 * handler. The QR branch draws the returned URL as a QR image inside the dialog. Results reach the
 * rest of the app through toasts and EventBus messages, and the two disposables let the close
 * button cancel pending requests.
 */
package com.zero.xbzx.module.payment.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zero.xbzx.App
import com.zero.xbzx.R
import com.zero.xbzx.api.pay.PayApi
import com.zero.xbzx.api.pay.model.WXPayResult
import com.zero.xbzx.common.manager.ActivityStack
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventMessage
import com.zero.xbzx.common.log.Logger
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.okhttp.result.ResultUtils
import com.zero.xbzx.common.utils.ErrorHandler
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.common.wechat.WeChatUtils
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.data.MoneyFormatter
import com.zero.xbzx.module.payment.model.AlipayResult
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.ui.dialog.CustomLoadingDialog
import com.zero.xbzx.ext.ActivityUtils

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * money is parsed with toInt() in onCreate, so it must be a whole-number string: "990" works, but
 * "9.90" throws NumberFormatException. The dialog is itself the click listener for every button
 * and radio.
 */
class PaymentDialog(context: Context, private val orderNumber: String, private val money: String) : Dialog(context, R.style.DialogNoAnim), View.OnClickListener {
    private var qrImageView: ImageView? = null
    private var closeButton: ImageView? = null
    private var tipText: TextView? = null
    private var qrLayout: LinearLayout? = null
    private var payOptionsLayout: LinearLayout? = null
    private var tipView: View? = null
    private var confirmButton: Button? = null
    private var payButton: Button? = null
    private var wechatRadio: RadioButton? = null
    private var qrRadio: RadioButton? = null
    private var alipayRadio: RadioButton? = null
    private var wxApi: IWXAPI? = null
    /**
     * Only the value 1 issues a request; with any other value, each check method returns before
     * contacting the server. Set it through setPayType before the pay button is pressed.
     */
    private var payType = 1
    /**
     * 1 means the WeChat app, 2 Alipay and 3 WeChat QR. It starts at 1, so the WeChat app is used
     * if no radio is clicked.
     */
    private var selectedPayMethod = 1
    private var payInProgress = false
    /**
     * Holds the app-pay request (WeChat or Alipay) and is reset to null once its response or error
     * has been handled.
     */
    private var payDisposable: Disposable? = null
    /**
     * Holds the QR-code request; cancelRequests disposes it together with payDisposable.
     */
    private var qrDisposable: Disposable? = null

    /**
     * Assigned in init. It is built without an explicit Looper, so it delivers on the thread that
     * constructs the dialog, and handlePayMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val moneyTV = findViewById<TextView>(R.id.money_tv)
        moneyTV.text = MoneyFormatter.format(money.toInt())
        payButton = findViewById<View>(R.id.payment_send) as Button
        payOptionsLayout = findViewById<View>(R.id.pay_options_layout) as LinearLayout
        qrLayout = findViewById<View>(R.id.qr_layout) as LinearLayout
        val payGroup = findViewById<View>(R.id.pay_group) as RadioGroup
        wechatRadio = findViewById<View>(R.id.wechat_radio) as RadioButton
        alipayRadio = findViewById<View>(R.id.alipay_radio) as RadioButton
        qrRadio = findViewById<View>(R.id.qr_radio) as RadioButton
        qrImageView = findViewById<View>(R.id.bill_qr) as ImageView
        tipView = findViewById<View>(R.id.dialog_bottom_layout)
        tipText = findViewById<View>(R.id.payment_tip) as TextView
        closeButton = findViewById<View>(R.id.pay_close) as ImageView
        confirmButton = findViewById<View>(R.id.alert_confirm) as Button

        // Every view passed here routes its clicks to onClick, which tells the views apart by
        // identity.
        ActivityUtils.setOnClickListeners(this, payButton!!, closeButton!!, confirmButton!!, confirmButton!!, alipayRadio!!, wechatRadio!!, qrRadio!!)
    }

    override fun onClick(view: View) {
        if (view === payButton) {
            if (selectedPayMethod == 1) {
                // The order request is sent only when the WeChat client is installed; otherwise a
                // toast asks for the install and the dialog stays open.
                val iwxApi = WeChatUtils.from(App.getInstance().getContext())
                if (iwxApi.isInstalled(App.getInstance().getContext())) {
                    checkWechatPayResult(orderNumber)
                    // dismiss() does not dispose payDisposable, so the request started above still
                    // completes and launches the WeChat payment after the sheet closes.
                    dismiss()
                } else {
                    ToastUtils.show("请安装微信客户端！")
                }
            } else if (selectedPayMethod == 2) {
                checkAlipayResult(orderNumber)
                dismiss()
            } else if (selectedPayMethod == 3) {
                // The QR branch keeps the dialog open because the QR image is shown inside it.
                checkWechatQrResult(orderNumber)
            }
        } else if (view === closeButton) {
            dismiss()
            // The close button is the only path that disposes pending requests; other dismissals
            // leave them running.
            cancelRequests()
        } else if (view === confirmButton) {
            // Confirm only updates the tip text and closes the dialog; it sends no request.
            tipText!!.text = "确认支付"
            dismiss()
        } else if (view === alipayRadio) {
            // Unchecks the other two radios by hand so only one looks selected, then records the
            // choice that the pay button reads.
            wechatRadio!!.isChecked = false
            qrRadio!!.isChecked = false
            selectedPayMethod = 2
        } else if (view === wechatRadio) {
            alipayRadio!!.isChecked = false
            qrRadio!!.isChecked = false
            selectedPayMethod = 1
        } else if (view === qrRadio) {
            alipayRadio!!.isChecked = false
            wechatRadio!!.isChecked = false
            selectedPayMethod = 3
        }
    }

    /**
     * Returns this so the call can be chained, e.g. PaymentDialog(ctx, no,
     * "990").setPayType(1).show().
     */
    fun setPayType(payType: Int): PaymentDialog {
        this.payType = payType
        return this
    }

    /**
     * Disposing stops delivery of a pending response, and nulling the field lets the
     * ActivityUtils.isNull checks in the request methods pass again.
     */
    private fun cancelRequests() {
        payDisposable?.dispose()
        payDisposable = null
        qrDisposable?.dispose()
        qrDisposable = null
    }

    /**
     * Wraps the map posted by AliPayRunnable; resultStatus is read only after parse() has run.
     */
    private fun handlePayMessage(msg: Message): Boolean {
        val payResult = AlipayResult(msg.obj as Map<String?, String?>)
        Logger.debug("PLVideoEncodeSetting", "recharge result:$payResult")
        payResult.parse()
        val resultStatus = payResult.resultStatus
        // "9000" is the status of a successful payment
        if (TextUtils.equals(resultStatus, "9000")) {
            EventBus.getInstance().post(EventMessage("receive_pay_sucess"))
        } else {
            // Every non-success status posts the fail event first. The three listed codes then
            // show their own toast and return early, while any other or null status falls through
            // to the generic toast.
            EventBus.getInstance().post(EventMessage("receive_pay_fail"))
            if (resultStatus != null) {
                when (resultStatus) {
                    "6001" -> {
                        ToastUtils.show("取消支付！")
                        return false
                    }
                    "6002" -> {
                        ToastUtils.show("网络错误！")
                        return false
                    }
                    "4000" -> {
                        ToastUtils.show("订单支付失败！")
                        return false
                    }
                }
            }
            ToastUtils.show("充值失败")
        }
        // Returning false tells Handler that the callback did not fully handle the message, so
        // Handler.handleMessage also runs; the base implementation does nothing.
        return false
    }

    private fun checkWechatPayResult(tradeNo: String) {
        // Disposes any earlier app-pay or QR request so that repeated taps don't leave two
        // requests delivering results.
        cancelRequests()
        if (ActivityUtils.isNull(payDisposable)) {
            val formRequest = RetrofitHelper.create(PayApi::class.java)
            val caller: Observable<ResultResponse<WXPayResult>>
            if (payType == 1) { //课程支付
                caller = formRequest.wxCourseResult(tradeNo)
            } else {
                return
            }
            if (ActivityUtils.isNull(caller)) return
            // The server call runs on an IO thread. ResponseCaster and flatMapper then pass each
            // response through ResultUtils.processorResult before it reaches the subscriber on the
            // main thread.
            var observable: Observable<*> = caller.subscribeOn(Schedulers.io())
            if (ResultResponse::class.java == ResultResponse::class.java) {
                val type = observable as Observable<ResultResponse<WXPayResult>>
                observable = type.map(ResponseCaster()).flatMap(flatMapper())
            }
            payDisposable = observable.observeOn(AndroidSchedulers.mainThread()).subscribe({ tResponse ->
                val resultResponse = tResponse as ResultResponse<WXPayResult>
                if (resultResponse.timestamp != null && resultResponse.timestamp!!.toLong() > 0) {
                    // Stores the local clock minus the server time as the session offset. For
                    // example, a local time of 1,000,500 ms and a server time of 1,000,000 ms give
                    // 500.
                    UserSession.setTimeOffset(System.currentTimeMillis() - resultResponse.timestamp!!.toLong())
                }
                val code = resultResponse.code
                // A non-success code ends the flow, and the server's message is shown as a toast
                // unless it is blank.
                if (ResultCode.Success != code) {
                    val message = resultResponse.message
                    payDisposable = null
                    if (!message.isBlank()) {
                        ToastUtils.show(message)
                    }
                    return@subscribe
                }
                // A success without a result body only clears the disposable and launches nothing.
                if (ActivityUtils.isNotNull(resultResponse.result)) {
                    sendWechatPayRequest(resultResponse.result!!)
                    payDisposable = null
                } else {
                    payDisposable = null
                }
            }) { throwable ->
                ErrorHandler.handle(throwable, object : ErrorCallback {
                    // Network and pipeline errors arrive here through ErrorHandler, which supplies
                    // a message and a ResultCode. So do exceptions thrown inside the success
                    // lambda, which RxJava's lambda observer routes to the error consumer.
                    override fun onError(msg: String, code: ResultCode) {
                        payDisposable = null
                        if (!msg.isBlank()) {
                            ToastUtils.show(msg)
                        }
                    }
                })
            }
        }
    }

    private fun checkWechatQrResult(tradeNo: String) {
        cancelRequests()
        if (ActivityUtils.isNull(qrDisposable)) {
            val formRequest = RetrofitHelper.create(PayApi::class.java)
            val caller: Observable<ResultResponse<JsonObject>>
            if (payType == 1) { //课程支付
                caller = formRequest.wxQRCourseResult(tradeNo)
            } else {
                return
            }
            if (ActivityUtils.isNull(caller)) return
            // The loading dialog can't be cancelled by back or outside taps. So every path below
            // dismisses it: the failure-code branch, the success branch and the error callback.
            val dialog = CustomLoadingDialog.Builder(context).setMessage("加载中...").setCancelable(false).setCancelOutside(false).create()
            dialog.show()
            var observable: Observable<*> = caller.subscribeOn(Schedulers.io())
            if (ResultResponse::class.java == ResultResponse::class.java) {
                val type = observable as Observable<ResultResponse<JsonObject>>
                observable = type.map(ResponseQrCaster()).flatMap(qrFlatMapper())
            }
            qrDisposable = observable.observeOn(AndroidSchedulers.mainThread()).subscribe({ tResponse ->
                val resultResponse = tResponse as ResultResponse<JsonObject>
                if (resultResponse.timestamp != null && resultResponse.timestamp!!.toLong() > 0) {
                    UserSession.setTimeOffset(System.currentTimeMillis() - resultResponse.timestamp!!.toLong())
                }
                val code = resultResponse.code
                if (ResultCode.Success != code) {
                    val message = resultResponse.message
                    dialog.dismiss()
                    if (!message.isBlank()) {
                        ToastUtils.show(message)
                    }
                    return@subscribe
                }
                dialog.dismiss()
                // A null result leaves the options view in place after the loading dialog closes.
                if (resultResponse.result == null) return@subscribe
                // The Gson JsonObject is reserialized into org.json. A missing "codeUrl" throws
                // JSONException, which ends up in the error consumer.
                val json = JSONObject(resultResponse.result!!.toString())
                val codeUrl = json.getString("codeUrl")
                showQrImage(codeUrl)
            }) { throwable ->
                ErrorHandler.handle(throwable, object : ErrorCallback {
                    override fun onError(msg: String, code: ResultCode) {
                        dialog.dismiss()
                        if (!msg.isBlank()) {
                            ToastUtils.show(msg)
                        }
                    }
                })
            }
        }
    }

    /**
     * Only casts the untyped stream element back to ResultResponse; any other type raises
     * ClassCastException into the error consumer.
     */
    private class ResponseCaster : Function<Any, ResultResponse<*>> {
        override fun apply(response: Any): ResultResponse<*> {
            return response as ResultResponse<*>
        }
    }

    /**
     * Does the same cast as ResponseCaster, for the QR pipeline.
     */
    private class ResponseQrCaster : Function<Any, ResultResponse<*>> {
        override fun apply(response: Any): ResultResponse<*> {
            return response as ResultResponse<*>
        }
    }

    private fun showQrImage(qrcodeUrl: String) {
        val logo = BitmapFactory.decodeResource(context.resources, R.drawable.student_pay_log)
        // Encodes the URL as a 200×200 bitmap, passing the drawable logo to CodeUtils.createImage.
        val qrBitmap: Bitmap = com.uuzuche.lib_zxing.activity.CodeUtils.createImage(qrcodeUrl, 200, 200, logo)

        //the qr view ！
        qrImageView!!.visibility = View.VISIBLE
        // Switches the sheet from option mode to QR mode by hiding the options, the pay button and
        // the bottom tip view and showing the QR layout. Nothing in this class switches it back.
        payOptionsLayout!!.visibility = View.GONE
        payButton!!.visibility = View.GONE
        tipView!!.visibility = View.GONE
        qrLayout!!.visibility = View.VISIBLE
        qrImageView!!.setImageBitmap(qrBitmap)
        tipText!!.text = "请使用微信扫码支付"
    }

    /**
     * Runs on its own Thread because PayTask.payV2 blocks until the Alipay flow returns. It
     * launches from the top Activity in ActivityStack.
     */
    private class AliPayRunnable(private val payBody: String, private val owner: PaymentDialog) : Runnable {
        override fun run() {
            val alipay = PayTask(ActivityStack.getInstance().topActivity)
            val result = alipay.payV2(payBody, true)
            owner.payInProgress = true
            Logger.debug("PLVideoEncodeSetting", result.toString())
            // The result map travels to the dialog's handler, so handlePayMessage runs on the
            // handler's thread rather than on this worker.
            val msg = Message()
            msg.obj = result
            owner.handler.sendMessage(msg)
        }
    }

    private fun checkAlipayResult(tradeNo: String) {
        cancelRequests()
        if (ActivityUtils.isNull(payDisposable)) {
            val formRequest = RetrofitHelper.create(PayApi::class.java)
            val caller: Observable<ResultResponse<JsonObject>>
            if (payType == 1) { //课程支付
                caller = formRequest.aliBuyCourseResult(tradeNo)
            } else {
                return
            }
            if (ActivityUtils.isNull(caller)) return
            var observable: Observable<*> = caller.subscribeOn(Schedulers.io())
            if (ResultResponse::class.java == ResultResponse::class.java) {
                val type = observable as Observable<ResultResponse<JsonObject>>
                observable = type.map(ResponseCaster()).flatMap(flatMapper())
            }
            payDisposable = observable.observeOn(AndroidSchedulers.mainThread()).subscribe({ tResponse ->
                val resultResponse = tResponse as ResultResponse<JsonObject>
                if (resultResponse.timestamp != null && resultResponse.timestamp!!.toLong() > 0) {
                    UserSession.setTimeOffset(System.currentTimeMillis() - resultResponse.timestamp!!.toLong())
                }
                val code = resultResponse.code
                if (ResultCode.Success != code) {
                    val message = resultResponse.message
                    if (!message.isBlank()) {
                        ToastUtils.show(message)
                    }
                    payDisposable = null
                    return@subscribe
                }
                // Takes the order string from the result's "body" field. A null result or a
                // missing field throws into the error consumer.
                val body = JSONObject(resultResponse.result!!.toString())
                val orderInfo = body.getString("body")
                val alipayThread = Thread(AliPayRunnable(orderInfo, this@PaymentDialog))
                alipayThread.start()
                // Clearing payDisposable right after start() does not wait for the payment; the
                // outcome arrives later through handler.
                payDisposable = null
            }) { throwable ->
                ErrorHandler.handle(throwable, object : ErrorCallback {
                    override fun onError(msg: String, code: ResultCode) {
                        if (!msg.isBlank()) {
                            ToastUtils.show(msg)
                        }
                        payDisposable = null
                    }
                })
            }
        }
    }

    /**
     * Whatever ResultUtils.processorResult returns for a response becomes the source the
     * subscriber sees in its place.
     */
    private class flatMapper : Function<ResultResponse<*>, ObservableSource<out ResultResponse<*>>> {
        @Throws(Exception::class)
        override fun apply(response: ResultResponse<*>): ObservableSource<out ResultResponse<*>> {
            return ResultUtils.processorResult(response)
        }
    }


    /**
     * Works the same as flatMapper, for the QR pipeline.
     */
    private class qrFlatMapper : Function<ResultResponse<*>, ObservableSource<out ResultResponse<*>>> {
        @Throws(Exception::class)
        override fun apply(response: ResultResponse<*>): ObservableSource<out ResultResponse<*>> {
            return ResultUtils.processorResult(response)
        }
    }

    private fun sendWechatPayRequest(req: WXPayResult) {
        // Each call creates a fresh IWXAPI and registers it with AppConfig.wxAppId(); registration
        // must come before sendReq.
        wxApi = WXAPIFactory.createWXAPI(App.getInstance().getContext(), null)
        wxApi!!.registerApp(AppConfig.wxAppId())

        val request = PayReq()
        request.appId = req.appId
        request.partnerId = req.partnerId
        request.prepayId = req.prepayId
        request.nonceStr = req.nonceStr
        // packageValue is a fixed string, while every other field is copied from the server's
        // WXPayResult.
        request.packageValue = "Sign=WXPay"
        request.sign = req.sign
        request.timeStamp = req.timeStamp
        // sendReq only hands the request to the WeChat app; no code here handles the payment
        // outcome.
        wxApi!!.sendReq(request)
    }


    /**
     * Runs at construction, before onCreate. It inflates the layout so that the findViewById calls
     * in onCreate can find the views, and it pins the window to the bottom at full width.
     */
    init {
        val root = layoutInflater.inflate(R.layout.dialog_payment, null)
        setContentView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val dialogWindow = window
        if (null != dialogWindow) {
            val lp: WindowManager.LayoutParams
            dialogWindow.setGravity(Gravity.BOTTOM)
            lp = dialogWindow.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            dialogWindow.attributes = lp
        }

        handler = Handler(Handler.Callback { msg -> handlePayMessage(msg) })
    }
}
