package com.zero.xbzx.common.mvp.databind

/**
 * Gets the ResultResponse of a request that succeeded. A plain (not fun) interface, so that a Kotlin
 * lambda passed to BasePresenter.request picks the lambda form.
 */
interface SuccessCallback<T> {
    fun onSuccess(response: T)
}
