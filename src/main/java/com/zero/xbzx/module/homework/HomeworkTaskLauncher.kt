/*
 * Opens the task dialogs for a study group and posts what the teacher enters. In both flows the
 * dialog's input callbacks write local variables, and the OK listener reads them, checks them and
 * then posts through send. The dialog is dismissed only when the server reports success, so a
 * refused or failed request leaves it open for another try.
 */
package com.zero.xbzx.module.homework

import android.content.Context
import com.zero.xbzx.api.activity.mode.SelfGroupConfig
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.homework.dialog.HomeworkDialogFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Starts a study group's tasks from the dialogs of HomeworkDialogFactory and sends them to the server. */
object HomeworkTaskLauncher {

    /**
     * Retrofit endpoints built through RetrofitHelper. The form-encoded POSTs send their arguments
     * as fields.
     */
    interface TaskApi {
        @GET("xueba/clock/config")
        fun selfGroupConfig(@Query("studyId") studyId: String): Observable<ResultResponse<SelfGroupConfig>>

        /**
         * The chosen number of days goes out as field "target".
         */
        @FormUrlEncoded
        @POST("xueba/clock/create")
        fun createClockTask(@Field("studyId") studyId: String, @Field("content") content: String,
                            @Field("target") days: Int): Observable<ResultResponse<Any?>>

        @FormUrlEncoded
        @POST("xueba/correction/create")
        fun createCorrectionService(@Field("studyId") studyId: String, @Field("price") price: String,
                                    @Field("number") number: String, @Field("deadline") deadline: String): Observable<ResultResponse<Any?>>
    }

    /**
     * Subscribes on the IO scheduler and delivers on the main thread. A success code passes the
     * result, which may be null, to onDone. Any other code toasts the server's message, and a
     * transport error toasts a fixed network message; in neither case does onDone run.
     */
    private fun <T> send(call: Observable<ResultResponse<T>>, onDone: (T?) -> Unit) {
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it.code == ResultCode.Success) onDone(it.result) else ToastUtils.show(it.message)
        }, { ToastUtils.show("网络连接失败，请稍后重试") })
    }

    /** The self-discipline clock-in task of a group (groupName shows in the dialog): a title and a duration. */
    fun startSelfGroupTask(context: Context, studyId: String, groupName: String) {
        val api = RetrofitHelper.create(TaskApi::class.java)
        // The dialog is built only once the config has arrived. A null config falls back to a
        // default SelfGroupConfig().
        send(api.selfGroupConfig(studyId)) { config ->
            var title = ""
            // The dialog's callbacks update these captured values. Their starting values fail the
            // checks below, so pressing OK before choosing anything is refused.
            var days = 0
            val dialog = HomeworkDialogFactory.buildSelfGroupDialog(groupName, context, config ?: SelfGroupConfig(),
                { title = it }, { days = it })
            dialog.setOkListener {
                when {
                    // The title is checked before the days. A title of only spaces gets the title
                    // toast even when no days are chosen.
                    title.isBlank() -> ToastUtils.show("请输入打卡任务标题")
                    days <= 0 -> ToastUtils.show("请选择打卡天数")
                    else -> send(api.createClockTask(studyId, title.trim(), days)) {
                        ToastUtils.show("打卡任务已发起")
                        dialog.dismiss()
                    }
                }
            }
        }
    }

    /** A homework-correction service of a group: price, number of works and the deadline today. */
    fun startCorrectionService(context: Context, studyId: String, surplus: String) {
        var price = ""
        var number = ""
        var deadline = ""
        // The callback hands over price and number as raw text, plus the deadline as hour and
        // minute.
        val dialog = HomeworkDialogFactory.buildHomeworkCorrectionDialog(context, surplus) { p, n, hour, minute ->
            price = p
            number = n
            // Pads both parts to two digits, so 9 and 5 become "09:05".
            deadline = String.format("%02d:%02d", hour, minute)
        }
        dialog.setOkListener {
            // Text that does not parse counts as 0 and is refused. For example, price "abc" or
            // number "" fails, while "12.5" and "3" pass. The deadline is not checked.
            if ((price.toDoubleOrNull() ?: 0.0) <= 0 || (number.toIntOrNull() ?: 0) <= 0) {
                ToastUtils.show("请填写服务价格和批改份数")
            } else {
                // Price and number are sent as the text the teacher typed, not as the parsed
                // values.
                send(RetrofitHelper.create(TaskApi::class.java).createCorrectionService(studyId, price, number, deadline)) {
                    ToastUtils.show("作业批改已发起")
                    dialog.dismiss()
                }
            }
        }
    }
}
