/*
 * Sends three kinds of request for the clear-out screen through the presenter's request helper and
 * passes each result to the nullable view. A failed month load is ignored. A failed student list
 * shows a toast and tells the view whether page 1 failed. A sent reminder shows a toast and closes
 * the view's dialog.
 */
package com.zero.xbzx.module.correction

import com.zero.xbzx.api.activity.activityapi.StudentActivityApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.studygroup.view.ClearWorkViewDelegate

/** The data of the homework clear-out screen: the month's days, a day's students, and the reminder to students. */
class ClearWorkBinder : BasePresenter<ClearWorkViewDelegate, StudentActivityApi>() {

    override fun createApi(): StudentActivityApi = RetrofitHelper.create(StudentActivityApi::class.java)

    /** date: any yyyyMMdd of the month. */
    fun loadMonthRecords(date: String, studyId: String) {
        // A null result shows as an empty month rather than leaving the old days on screen.
        request(api.clearWorkMonth(studyId, date), { view?.showMonthRecords(it.result.orEmpty()) }, { _, _ -> })
    }

    fun loadClearWorkList(studyId: String, day: String, page: Int) {
        request(api.clearWorkList(studyId, day, page), { view?.showList(it.result, page == 1) }, { message, code ->
            ToastUtils.show(message)
            view?.onLoadFailed(page == 1, code)
        })
    }

    fun sendClearRemind(studyId: String, content: String) {
        request(api.sendClearRemind(studyId, content), {
            ToastUtils.show("已提醒学生上传作业")
            view?.activity?.dismissDialog()
        }, { message, _ -> ToastUtils.show(message) })
    }
}
