/*
 * Drives a clock-in task screen. Each public method builds a ClockApi call and passes it to the
 * inherited request with a success callback and an error callback. Those callbacks turn the
 * outcome into calls on the bound view. Loading is shown before a request and hidden in both
 * callbacks, so the view is used again when the answer arrives. Closing a task also posts an
 * end_study_clock_task event carrying the task id, so listeners outside this view learn which task
 * ended.
 */
package com.zero.xbzx.module.correction

import com.zero.xbzx.api.chat.model.entities.ClockTask
import com.zero.xbzx.api.studygroup.ClockApi
import com.zero.xbzx.api.studygroup.bean.ClockRecord
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventMessage
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.studygroup.view.TaskSelfClockView as ClockView

class ClockPresenter : BasePresenter<ClockView, ClockApi>() {

    /**
     * Builds the Retrofit-backed ClockApi for this presenter through RetrofitHelper.
     */
    override fun createApi(): ClockApi {
        return RetrofitHelper.create(ClockApi::class.java)
    }

    // 打卡，type 为 300 时调用 overtakeClockIn 接口
    fun clockIn(clockRecord: ClockRecord, type: Int) {
        // The endpoint is chosen before sending, and both branches share the callbacks below, so
        // the view sees the same success and failure handling whichever endpoint ran. The 300
        // branch creates its own ClockApi instead of using api.
        request(
            if (type == 300) {
                RetrofitHelper.create(ClockApi::class.java).overtakeClockIn(
                    clockRecord
                )
            } else {
                api!!.clockIn(clockRecord)
            }, object : SuccessCallback<ResultResponse<Any>> {
                override fun onSuccess(response: ResultResponse<Any>) {
                    view!!.hideLoading()
                    view!!.onClockInSuccess()
                }
            }, object : ErrorCallback {
                override fun onError(message: String?, code: ResultCode?) {
                    view!!.hideLoading()
                    // A null or blank server message falls back to a fixed clock-in failure text,
                    // so every failure produces a toast.
                    if (!message.isNullOrBlank()) {
                        view!!.showToast(message)
                    } else {
                        view!!.showToast("打卡失败")
                    }
                }
            })
    }

    fun closeClockTask(taskId: String) {
        view?.showLoadingMessage("正在结束任务")
        request(
            api!!.clockTaskClose(taskId),
            object : SuccessCallback<ResultResponse<Void>> {
                override fun onSuccess(response: ResultResponse<Void>) {
                    view?.hideLoading()
                    view?.onTaskClosed(true)
                    view?.showToast("已结束当前任务！")
                    // After the loading is hidden, the view is told the task closed and finished.
                    // The posted event carries taskId and true, so other screens can react without
                    // this view.
                    view!!.setTaskFinished(true)
                    EventBus.getInstance()
                        .post(EventMessage("end_study_clock_task", taskId, true))
                }
            },
            object : ErrorCallback {
                override fun onError(message: String?, code: ResultCode?) {
                    view?.hideLoading()
                    if (!message.isNullOrBlank()) {
                        view?.showToast(message!!)
                    } else {
                        view?.showToast("结束任务失败")
                    }
                }
            })
    }

    /**
     * 加载
     * @param taskId String
     * @param page Int
     * @param day String
     * @param needLoading Boolean
     */
    fun loadClockRecords(
        taskId: String,
        page: Int,
        day: String,
        needLoading: Boolean = false
    ) {
        // needLoading defaults to false, so paging loads run without a spinner unless the caller
        // asks. Both callbacks hide it only under the same flag, which keeps show and hide paired.
        if (needLoading) {
            view!!.showLoading()
        }
        request(
            api!!.getClockRecord(page, taskId, day),
            object : SuccessCallback<ResultResponse<List<Any>>> {
                override fun onSuccess(response: ResultResponse<List<Any>>) {
                    // page == 1 marks the first page, so the view can tell a fresh load from a
                    // later page. For example, page 1 passes true and page 3 passes false. The
                    // same flag goes to onClockRecordsError.
                    view!!.showClockRecords(
                        response.result,
                        page == 1
                    )
                    if (needLoading) {
                        view!!.hideLoading()
                    }
                }
            },
            object : ErrorCallback {
                override fun onError(message: String?, code: ResultCode?) {
                    view!!.onClockRecordsError(page == 1, code)
                    if (needLoading) {
                        view!!.hideLoading()
                    }
                }
            })
    }

    fun loadMyClockResult(taskId: String) {
        view!!.showLoading()
        request(
            api!!.getMyClockResult(taskId),
            object : SuccessCallback<ResultResponse<ClockTask>> {
                override fun onSuccess(response: ResultResponse<ClockTask>) {
                    view!!.hideLoading()
                    // bindTask runs only when a result is present. A null result just hides the
                    // loading, and a failure with no message shows nothing beyond that.
                    if (ActivityUtils.isNotNull(response.result))
                        view!!.bindTask(response.result!!)
                }
            },
            object : ErrorCallback {
                override fun onError(message: String?, code: ResultCode?) {
                    view!!.hideLoading()
                    if (!message.isNullOrBlank()) {
                        view!!.showToast(message!!)
                    }

                }
            }
        )
    }
}
