/*
 * Drives the grade-setting screen. It fetches the list of grades when the view attaches and sends
 * the student's chosen grade label to the server. On success, the user record the server returns
 * is saved locally and the screen's activity finishes with RESULT_OK. On failure, only a toast
 * with the server's message is shown, and the screen stays open.
 */
package com.zero.xbzx.module.account.binder

import android.app.Activity
import com.google.gson.JsonObject
import com.zero.xbzx.api.user.UserApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.login.model.UserLabel
import com.zero.xbzx.module.login.view.grade.SettingGradeDelegate
import com.zero.xbzx.module.user.session.UserSession
import io.reactivex.Observable

/** Loads the grades when the screen comes up; saves the student's grade label. */
class SettingGradeDataBinder : BasePresenter<SettingGradeDelegate, UserApi>() {
    override fun createApi(): UserApi = RetrofitHelper.create(UserApi::class.java)

    override fun attachView(view: SettingGradeDelegate?) {
        super.attachView(view)
        // Runs on every attach, so each time a view is attached the grades are requested again.
        request(api.grades, { getView()?.showGrades(it.result) }, { msg, _ -> ToastUtils.show(msg) })
    }

    /** The first grade label of the student. */
    fun addLabel(label: UserLabel) = save(api.addLabel(label))

    /**
     * Goes through the same save as addLabel, but with the update call.
     */
    fun updateLabel(label: UserLabel) = save(api.updateLabel(label))

    /** Saves the grade picked on the view. */
    fun submit(view: SettingGradeDelegate) = updateLabel(UserLabel().apply {
        // The picked grade becomes a one-element grades array. submit always updates an existing
        // label and never adds a new one.
        academic = view.academic
        grades = arrayOf(view.grade)
    })

    /**
     * Shared success handling for adding and updating. The returned user is saved before the
     * screen closes.
     */
    private fun save(call: Observable<ResultResponse<JsonObject>>) {
        request(call, {
            UserSession.saveUser(it.result)
            ToastUtils.show("年级已保存")
            // If the view or its activity is already gone, the user is still saved but nothing is
            // finished.
            view?.activity?.run {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }, { msg, _ -> ToastUtils.show(msg) })
    }
}
