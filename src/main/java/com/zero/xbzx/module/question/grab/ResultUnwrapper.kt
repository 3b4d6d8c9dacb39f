/*
 * An RxJava map step that returns each ResultResponse unchanged, leaving stream values as they
 * were.
 */
package com.zero.xbzx.module.question.grab

import com.zero.xbzx.common.okhttp.result.ResultResponse

import io.reactivex.functions.Function

object ResultUnwrapper : Function<ResultResponse<*>, ResultResponse<*>> {
    override fun apply(t: ResultResponse<*>): ResultResponse<*> {
        return t
    }
}
