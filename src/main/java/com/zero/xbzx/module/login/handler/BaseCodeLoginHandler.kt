package com.zero.xbzx.module.login.handler

import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.login.api.LoginApi
import com.zero.xbzx.module.login.model.UserInfo
import com.zero.xbzx.module.login.presenter.LoginActivity
import com.zero.xbzx.module.login.view.LoginCodeView

/**
 * Sends codes and signs in by code. The user is saved (saveUser) and reported; one with no password
 * yet goes to the set-password page, the others into the app (enterTeacherMain). A failure shows the
 * server's message.
 */
open class BaseCodeLoginHandler : BasePresenter<LoginCodeView, LoginApi>() {

    override fun createApi(): LoginApi = RetrofitHelper.create(LoginApi::class.java)

    fun sendCode(phone: String, onSent: () -> Unit) {
        request(api.sendCode(phone), { onSent() }, { msg, _ -> ToastUtils.show(msg) })
    }

    fun loginByCode(phone: String, code: String) {
        request(api.loginByCode(phone, code), {
            val info = it.result
            saveUser(info)
            reportPhoneCodeLogin()
            if (info?.hasPassword == false) {
                (view?.fragment?.activity as? LoginActivity)?.showSettingPassword(null)
            } else {
                enterTeacherMain(info)
            }
        }, { msg, _ -> ToastUtils.show(msg) })
    }

    open fun saveUser(info: UserInfo?) {
    }

    open fun reportPhoneCodeLogin() {
    }

    open fun enterTeacherMain(info: UserInfo?) {
    }
}
