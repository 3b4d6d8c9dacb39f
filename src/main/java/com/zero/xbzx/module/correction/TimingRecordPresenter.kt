/*
 * Loads one page of timing records for a study id through TimingApi and passes them to an attached
 * TimingTaskListView. The view is also told whether this is the first page. request receives the
 * observable with a success and an error callback. On failure, a non-blank message is toasted and
 * the result code is reported to the view.
 */
package com.zero.xbzx.module.correction

import com.zero.xbzx.api.studygroup.TimingApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.studygroup.view.TimingTaskListView

class TimingRecordPresenter :
    BasePresenter<TimingTaskListView, TimingApi>() {
    override fun createApi(): TimingApi {
        return RetrofitHelper.create(TimingApi::class.java)
    }

    /**
     * page == 1 becomes the first-page flag, so page 1 gives true and page 2 gives false;
     * onLoadFailed receives the same flag.
     */
    fun loadMyTimingRecord(studyId: String, page: Int) {
        val observable =
            api.getMyTimingRecord(studyId, page)
        request(
            observable,
            object : SuccessCallback<Any?> {
                override fun onSuccess(call: Any?) {
                    // The untyped payload is cast to a response holding a TimingTaskStudentBean
                    // list; the response and its result are unwrapped with !!, so either being
                    // null throws here.
                    call as ResultResponse<List<TimingTaskStudentBean>>?
                    if (view != null) {
                        view!!.showTimingRecords(
                            call!!.result!!,
                            page == 1
                        )
                    }
                }
            },
            object : ErrorCallback {
                // A toast appears only for a message that is not blank. An attached view is always
                // told of the failure, together with the code.
                override fun onError(message: String, code: ResultCode) {
                    if (!message.isBlank()) {
                        ToastUtils.show(message)
                    }
                    if (view != null) {
                        view!!.onLoadFailed(page == 1, code)
                    }
                }
            }
        )
    }
}
