package com.zero.xbzx.module.login.presenter.fragment

import android.content.Intent
import android.view.View
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.utils.ClickGuard
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.login.handler.BasePasswordLoginHandler
import com.zero.xbzx.module.login.presenter.LoginActivity
import com.zero.xbzx.module.login.view.NewLoginView
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.fragment_new_login.*
import org.json.JSONObject

/**
 * The sign-in page. It opens on the code form (a phone, then the code page); the title bar switches
 * it to the password form and back. QQ and WeChat sign in through their SDKs.
 */
open class NewLoginFragment : AppBaseFragment<NewLoginView, BasePasswordLoginHandler>(), View.OnClickListener {
    private var passwordLogin = false

    private val qqListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            mBinder.loginByThird("qq", (response as JSONObject).optString("openid"))
        }

        override fun onError(error: UiError?) {
            ToastUtils.show(error?.errorMessage ?: "QQ登录失败")
        }

        override fun onCancel() {
            ToastUtils.show("已取消QQ登录")
        }
    }

    override fun getViewDelegateClass(): Class<NewLoginView> = NewLoginView::class.java

    override fun getDataBinder(): BasePasswordLoginHandler = BasePasswordLoginHandler()

    override fun initData() {
        mViewDelegate.showPasswordLogin(passwordLogin)
        ActivityUtils.setOnClickListeners(this, getCodeBtn, loginBtn, qqLoginTv, wxLoginTv)
    }

    /** The password form is open: it was reached from the code form, where back returns. */
    fun isRootLogin(): Boolean = passwordLogin

    fun isPasswordLogin(): Boolean = passwordLogin

    fun switchToCodeLogin() {
        passwordLogin = false
        mViewDelegate.showPasswordLogin(false)
    }

    fun switchToPasswordLogin() {
        passwordLogin = true
        mViewDelegate.showPasswordLogin(true)
    }

    /** The bind-phone page's answer after a QQ or WeChat sign-in. */
    fun bindPhone(type: String, openId: String, phone: String, code: String) {
        mBinder.bindPhone(type, openId, phone, code)
    }

    override fun onClick(view: View) {
        if (ClickGuard.isFastClick()) return
        val phone = phoneEt.text.toString().trim()
        when (view.id) {
            R.id.getCodeBtn -> if (checkPhone(phone)) {
                (activity as LoginActivity).showLoginCode(ActivityUtils.createBundle("phone" to phone))
            }
            R.id.loginBtn -> if (checkPhone(phone) && checkFilled(passwordEt.text.toString(), "请输入密码")) {
                mBinder.loginByPassword(phone, passwordEt.text.toString())
            }
            R.id.qqLoginTv -> Tencent.createInstance(AppConfig.qqAppId(), requireContext()).login(this, "all", qqListener)
            R.id.wxLoginTv -> loginByWeChat()
        }
    }

    /** WeChat's sign-in answer (WXEntryActivity): its code goes on as the QQ answer's open id does. */
    fun onWeChatCode(code: String) {
        mBinder.loginByThird("wx", code)
    }

    /** WeChat answers the request in the app's WXEntryActivity; without the WeChat app it can't be asked. */
    private fun loginByWeChat() {
        val api = WXAPIFactory.createWXAPI(requireContext(), AppConfig.wxAppId(), true)
        if (!api.isWXAppInstalled) {
            ToastUtils.show("您还未安装微信客户端")
            return
        }
        api.registerApp(AppConfig.wxAppId())
        api.sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "xbzx_login"
        })
    }

    @Suppress("OVERRIDE_DEPRECATION", "DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)
    }

    companion object {
        /** A phone number is 11 digits from 1; an empty or other one gets its message. */
        fun checkPhone(phone: String): Boolean = when {
            phone.isEmpty() -> fail("请输入手机号")
            !phone.matches(Regex("1\\d{10}")) -> fail("请输入正确的手机号")
            else -> true
        }

        fun checkFilled(text: String, message: String): Boolean = text.isNotEmpty() || fail(message)

        fun fail(message: String): Boolean {
            ToastUtils.show(message)
            return false
        }
    }
}
