/*
 * Receives WeChat's reply to a share or sign-in and passes successful results on. A share result
 * is posted on the app's event bus. A sign-in's code goes to the login fragment of
 * TeacherLoginActivity, when that activity is in the stack.
 */
package com.zero.xbzx.teacher.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventMessage
import com.zero.xbzx.common.manager.ActivityStack
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.module.login.presenter.TeacherLoginActivity

/** Where WeChat answers the app: a share that went through is posted, a sign-in's code goes on to sign-in. */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // handleIntent calls back into onReq or onResp on this object, and the activity then
        // finishes at once, so it never stays on screen.
        WXAPIFactory.createWXAPI(this, AppConfig.wxAppId()).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // A null response gives a null errCode, which also returns here, as does any cancelled or
        // denied result.
        if (resp?.errCode != BaseResp.ErrCode.ERR_OK) return
        // If no TeacherLoginActivity is in the stack, the safe calls drop the sign-in code.
        when (resp) {
            is SendMessageToWX.Resp -> EventBus.getInstance().post(EventMessage("share_pic_result"))
            is SendAuth.Resp -> (ActivityStack.getInstance().getActivity(TeacherLoginActivity::class.java)
                    as TeacherLoginActivity?)?.loginFragment?.onWeChatCode(resp.code)
        }
    }
}
