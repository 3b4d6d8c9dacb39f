/*
 * Posts a new password through LoginApi. On success the returned user goes to saveUser and then to
 * enterTeacherMainOrRestart, two empty hooks left for a subclass to fill. On failure the server's
 * message is toasted.
 */
package com.zero.xbzx.module.login.handler

import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.login.api.LoginApi
import com.zero.xbzx.module.login.model.UserInfo
import com.zero.xbzx.module.login.view.CreatePasswordView

/** Saves the signed-in user's new password on the server, then the app goes on (enterTeacherMainOrRestart). */
open class BaseSetPasswordHandler : BasePresenter<CreatePasswordView, LoginApi>() {

    override fun createApi(): LoginApi = RetrofitHelper.create(LoginApi::class.java)

    fun setPassword(password: String) {
        request(api.setPassword(password), {
            // The returned user is saved before enterTeacherMainOrRestart runs.
            saveUser(it.result)
            enterTeacherMainOrRestart()
        }, { msg, _ -> ToastUtils.show(msg) })
    }

    open fun saveUser(info: UserInfo?) {
    }

    open fun enterTeacherMainOrRestart() {
    }
}
