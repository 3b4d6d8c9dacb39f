/*
 * Hosts an H5 page and exposes JavaScript-callable methods that read and write
 * training-authorization, star-joining and training-evaluation state held in EvaluationStatus and
 * NewTeacherMainActivity. An evaluation status travels from setTrainEvaluate through the inherited
 * handler to onTrainEvaluateChanged, which stores it, broadcasts it and closes the page.
 */
package com.zero.xbzx.module.h5

import android.os.Message
import android.webkit.JavascriptInterface
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventMessage
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.module.user.session.EvaluationStatus
import com.zero.xbzx.module.usercenter.h5.WebViewActivity

class WebActivity : WebViewActivity() {
    /**
     * Tags the messages setTrainEvaluate sends so that handleMessage can tell them apart from
     * other messages reaching the inherited handler.
     */
    private val evaluateMessageWhat = 300

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        if (msg != null) {
            if (msg.what == evaluateMessageWhat) {
                onTrainEvaluateChanged(msg.arg1)
            }
        }
    }

    /**
     * 评价状态改变 h5页面通知
     */
    fun onTrainEvaluateChanged(status: Int) {
        EvaluationStatus.setEvaluateStatus(status)
        //通知老师端去刷新状态，然后关闭页面
        EventBus.getInstance().post(EventMessage("event_train_evaluate_change", status))

        finish()
    }


    @JavascriptInterface
    fun getTrainAuth(): Int {
        return EvaluationStatus.getTrainAuth()
    }

    /**
     * h5 设置授星状态
     */
    @JavascriptInterface
    fun setJoinStarStatus(joinStatus: Int) {
        NewTeacherMainActivity.joinStarStatus = joinStatus
        // The event carries no value, so receivers read the new status from
        // NewTeacherMainActivity.joinStarStatus.
        EventBus.getInstance().post(EventMessage("event_join_star_change"))
    }

    /**
     * h5 获取授星状态
     */
    @JavascriptInterface
    fun getJoinStarStatus(): Int {
        return NewTeacherMainActivity.joinStarStatus
    }

    /**
     * h5 设置培训评价状态
     */
    @JavascriptInterface
    fun setTrainEvaluate(status: Int) {
        val message = Message.obtain()
        message.what = evaluateMessageWhat
        message.arg1 = status
        // The status is queued rather than handled directly, so storing it, posting the event and
        // finish() run on the handler's thread instead of the JavaScript bridge thread.
        handler.sendMessage(message)
    }
}
