/*
 * An RxJava flatMap step that passes each ResultResponse to ResultUtils.processorResult and emits
 * the observable source it returns.
 */
package com.zero.xbzx.module.question.grab

import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.okhttp.result.ResultUtils

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object ResultProcessor : Function<ResultResponse<*>, ObservableSource<out ResultResponse<*>>> {
    override fun apply(t: ResultResponse<*>): ObservableSource<out ResultResponse<*>> =
        ResultUtils.processorResult(t)
}
