package com.zero.xbzx.module.evaluation.submit

import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventMessage
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils

/**
 * Hands a subject's ability test in for review. The new test state is announced as
 * "receive_test_status"; unless silent, the outcome is also told in a toast. (One instance for the
 * app: each request asks RetrofitHelper for the API anew, so it follows the server setting.)
 */
class TestSubmitter private constructor() : BasePresenter<Any, TestSubmitApi>() {
    private var silent = true

    override fun createApi(): TestSubmitApi = RetrofitHelper.create(TestSubmitApi::class.java)

    fun setSilent(silent: Boolean) {
        this.silent = silent
    }

    fun submit(subjectId: String, onSuccess: () -> Unit, onError: ((String) -> Unit)?) {
        val toast = !silent
        request(createApi().submitTest(subjectId), {
            if (toast) ToastUtils.show("测试已提交，请等待审核")
            EventBus.getInstance().post(EventMessage("receive_test_status", it.result))
            onSuccess()
        }, { msg, _ ->
            if (toast) ToastUtils.show(msg)
            onError?.invoke(msg)
        })
    }

    companion object {
        private val instance = TestSubmitter()

        @JvmStatic
        fun getInstance(): TestSubmitter = instance
    }
}
