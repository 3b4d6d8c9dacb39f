/*
 * Fetches the label tree for an education stage into the delegate and saves a chosen label set.
 * After a save, the session keeps the user the server returns and the guide screen finishes. A
 * load failure shows its message in the delegate's state line. A save failure shows as a toast.
 */
package com.zero.xbzx.module.login.presenter.student.binder

import com.zero.xbzx.api.user.UserApi
import com.zero.xbzx.api.user.model.LabelConfig
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.login.presenter.student.StudentLabelGuideActivity
import com.zero.xbzx.module.login.presenter.student.delegate.StudentLabelDelegate
import com.zero.xbzx.module.user.session.UserSession

/** Loads the label tree of an education stage and saves the labels chosen. */
class StudentLabelDataBinder : BasePresenter<StudentLabelDelegate, UserApi>() {
    override fun createApi(): UserApi = RetrofitHelper.create(UserApi::class.java)

    fun loadLabels(education: String) {
        request(api.getLabels(education), { view?.showLabels(it.result) }, { msg, _ -> view?.showLoadError(msg) })
    }

    fun saveLabel(config: LabelConfig, activity: StudentLabelGuideActivity) {
        request(api.saveLabels(config), {
            UserSession.saveUser(it.result)
            ToastUtils.show("标签已保存")
            // The screen finishes only after a successful save, so after a failure the user stays
            // on it and can try again.
            activity.finish()
        }, { msg, _ -> ToastUtils.show(msg) })
    }
}
