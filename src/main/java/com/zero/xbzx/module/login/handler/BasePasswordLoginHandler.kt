package com.zero.xbzx.module.login.handler

import android.app.Activity
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.login.api.LoginApi
import com.zero.xbzx.module.login.model.UserInfo
import com.zero.xbzx.module.login.presenter.LoginActivity
import com.zero.xbzx.module.login.view.NewLoginView

/**
 * Sign-in by password, and by QQ or WeChat ("qq", "wx"). A signed-in user is saved (saveUser),
 * reported by the way in, and taken into the app (enterTeacherMain); a failure shows the server's
 * message.
 */
open class BasePasswordLoginHandler : BasePresenter<NewLoginView, LoginApi>() {

    override fun createApi(): LoginApi = RetrofitHelper.create(LoginApi::class.java)

    fun loginByPassword(phone: String, password: String) {
        request(api.loginByPassword(phone, password), { signedIn(it.result, null) }, { msg, _ -> ToastUtils.show(msg) })
    }

    /** A user whom no account holds yet binds a phone first (the bind-phone page). */
    fun loginByThird(type: String, openId: String) {
        request(api.thirdLogin(type, openId), {
            if (it.result?.token == null) {
                loginActivity()?.showBindPhone(ActivityUtils.createBundle("type" to type, "openId" to openId))
            } else {
                signedIn(it.result, type)
            }
        }, { msg, _ -> ToastUtils.show(msg) })
    }

    fun bindPhone(type: String, openId: String, phone: String, code: String) {
        request(api.bindPhone(type, openId, phone, code), { signedIn(it.result, type) }, { msg, _ -> ToastUtils.show(msg) })
    }

    private fun loginActivity(): LoginActivity? = view?.fragment?.activity as? LoginActivity

    private fun signedIn(info: UserInfo?, type: String?) {
        saveUser(info)
        when (type) {
            "qq" -> reportQqLogin()
            "wx" -> reportWxLogin()
            else -> reportPwdLogin()
        }
        enterTeacherMain(loginActivity(), info)
    }

    open fun saveUser(info: UserInfo?) {
    }

    open fun reportPwdLogin() {
    }

    open fun reportQqLogin() {
    }

    open fun reportWxLogin() {
    }

    open fun enterTeacherMain(activity: Activity?, info: UserInfo?) {
    }
}
