/*
 * Loads paged work lists for a task through WorkListApi in three states: remarked, returned and
 * not yet remarked. Each loader sends the page number, and on success passes the list to an
 * attached WorkListView with a flag that is true only for page 1. Failures toast any non-blank
 * message and then call onLoadFailed with the same flag and the result code. The three methods
 * differ only in endpoint, in how strictly the payload is unwrapped, and in whether the
 * presenter's api or a new WorkListApi is used.
 */
package com.zero.xbzx.module.correction

import com.zero.xbzx.api.studygroup.WorkListApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.studygroup.view.WorkListView
import com.zero.xbzx.api.chat.model.RemarksGroup as WorkTask

class WorkListPresenter :
    BasePresenter<WorkListView, WorkListApi>() {
    override fun createApi(): WorkListApi {
        return RetrofitHelper.create(WorkListApi::class.java)
    }
    //已批改
    fun loadHaveRemarks(page: Int, taskId: String) {
        // A new WorkListApi is built for each call instead of using service. toRemarks does the
        // same, while refundRemarks uses service.
        val observable =
            RetrofitHelper.create(WorkListApi::class.java).haveRemarks(page, taskId)
        request(
            observable,
            object : SuccessCallback<Any?> {
                override fun onSuccess(call: Any?) {
                    // The response and its result are both unwrapped with !!, so a null list
                    // throws instead of reaching the view.
                    val result: ResultResponse<List<WorkTask>?>? =
                        call as ResultResponse<List<WorkTask>?>?
                    if (view != null) {
                        view!!.showList(
                            result!!.result!!,
                            page == 1
                        )
                    }
                }
            },
            object : ErrorCallback {
                // A toast appears only for a message that is not blank. onLoadFailed runs whenever a
                // view is attached.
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

    //退回作业
    fun refundRemarks(page: Int, taskId: String) {
        val observable =
            api.refundRemarks(page, taskId)
        request(
            observable,
            object : SuccessCallback<Any?> {
                override fun onSuccess(call: Any?) {
                    // The cast is to a non-null response, and the result is passed without !!. A
                    // null list therefore reaches showList as is, unlike in the other two loaders.
                    val result = call as ResultResponse<List<WorkTask>>
                    if (view != null) {
                        view!!.showList(
                            result.result,
                            page == 1
                        )
                    }
                }
            },
            object : ErrorCallback {
                // The code parameter is declared as ResultCode? here and is passed to onLoadFailed
                // unchanged.
                override fun onError(message: String, code: ResultCode?) {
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

    //未批改
    fun toRemarks(page: Int, taskId: String) {
        // Same flow as loadHaveRemarks against the toRemarks endpoint; for example, page 3 shows
        // the list with the first-page flag false.
        val observable =
            RetrofitHelper.create(WorkListApi::class.java).toRemarks(page, taskId)
        request(
            observable,
            object : SuccessCallback<Any?> {
                override fun onSuccess(call: Any?) {
                    val result: ResultResponse<List<WorkTask>?>? =
                        call as ResultResponse<List<WorkTask>?>?
                    if (view != null) {
                        view!!.showList(
                            result!!.result!!,
                            page == 1
                        )
                    }
                }
            },
            object : ErrorCallback {
                // A blank message skips the toast but still reports the failure and its code to an
                // attached view.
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
