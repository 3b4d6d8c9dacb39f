/*
 * Connects the profile form to the user API. loadData passes the server's profile to the
 * delegate's showProfile. submitUserInfo sends the edited profile, stores the user the server
 * returns, and closes the screen with RESULT_OK. Errors from either call appear as a toast.
 */
package com.zero.xbzx.module.login.presenter.student.binder

import android.app.Activity
import com.zero.xbzx.api.user.UserApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.LoadingDialogUtil
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.login.model.UserInfo
import com.zero.xbzx.module.login.presenter.student.FillUserInfoActivity
import com.zero.xbzx.module.login.presenter.student.delegate.FillUserInfoDelegate
import com.zero.xbzx.module.user.session.UserSession

/** Loads the profile from the server and saves the filled-in one there. */
class FillUserInfoDataBinder : BasePresenter<FillUserInfoDelegate, UserApi>() {
    override fun createApi(): UserApi = RetrofitHelper.create(UserApi::class.java)

    fun loadData() {
        // view?. skips the update when no view is attached by the time the answer comes.
        request(api.userInfo, { view?.showProfile(it.result) }, { msg, _ -> ToastUtils.show(msg) })
    }

    /** Saves the profile; the session keeps the server's new record and the screen closes. */
    fun submitUserInfo(info: UserInfo, activity: FillUserInfoActivity) {
        request(api.updateUserInfo(info), {
            // The loading dialog is dismissed on success and on failure alike.
            LoadingDialogUtil.dismiss()
            UserSession.saveUser(it.result)
            ToastUtils.show("资料已保存")
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }, { msg, _ ->
            LoadingDialogUtil.dismiss()
            ToastUtils.show(msg)
        })
    }
}
