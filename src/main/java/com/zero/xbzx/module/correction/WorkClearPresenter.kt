/*
 * Fetches work-clear data for a task through StudentActivityApi: a detail call that yields two
 * flags, and a paged list of student task entries. Both calls go through request with a success
 * callback that casts the untyped payload and an error callback that toasts non-blank messages.
 * Only the list call also reports the failure to the view.
 */
package com.zero.xbzx.module.correction

import com.google.gson.JsonObject
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.grouptaskcenter.view.WorkClearView
import com.zero.xbzx.ext.ActivityUtils
import org.json.JSONObject

class WorkClearPresenter :
    BasePresenter<WorkClearView, StudentActivityApi>() {
    override fun createApi(): StudentActivityApi {
        return RetrofitHelper.create(StudentActivityApi::class.java)
    }

    fun loadWorkClearDetail(taskId: String) {
        val observable =
            api
                .workClearDetail(taskId)
        request(observable, object : SuccessCallback<Any?> {
            override fun onSuccess(call: Any?) {
                // The Gson JsonObject is turned into text and reparsed as an org.json JSONObject
                // so its isEnd and isUpload booleans can be read; getBoolean throws if either key
                // is missing or not a boolean. When isNotNull rejects the result, nothing is
                // shown.
                val result = call as ResultResponse<JsonObject?>?
                if (ActivityUtils.isNotNull(result!!.result)) {
                    val obj = JSONObject((result.result as JsonObject).toString())
                    view!!.showDetail(obj.getBoolean("isEnd"), obj.getBoolean("isUpload"))
                }
            }
        }, WorkClearErrorHandler())
    }

    /**
     * The view receives the list as returned, which may be null, with a flag that is true only
     * when page is 1.
     */
    fun loadTaskWorkClear(page: Int, taskId: String) {
        val observable =
            api
                .taskWorkClearApi(page, taskId)
        request(observable, object : SuccessCallback<Any?> {
            override fun onSuccess(call: Any?) {
                call as ResultResponse<List<StudentTaskList?>?>?
                view!!.showList(
                    call!!.result,
                    page == 1
                )
            }
        }, object : ErrorCallback {
            override fun onError(message: String, code: ResultCode) {
                if (!message.isBlank()) {
                    ToastUtils.show(message)
                }
                view!!.onLoadFailed(
                    page == 1,
                    code
                )
            }
        })
    }

    /**
     * Used only by loadWorkClearDetail, so a failed detail load gives a toast and leaves the view
     * untouched.
     */
    private class WorkClearErrorHandler :
        ErrorCallback {
        override fun onError(message: String, code: ResultCode) {
            if (!message.isBlank()) {
                ToastUtils.show(message)
            }
        }
    }
}
