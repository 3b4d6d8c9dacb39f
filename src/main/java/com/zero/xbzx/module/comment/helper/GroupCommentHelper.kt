/*
 * Singleton around a Retrofit endpoint that adds a GroupComment. get returns the one instance, and
 * submit sends the comment on the io scheduler and reports back on the main thread.
 */
package com.zero.xbzx.module.comment.helper

import com.zero.xbzx.api.chat.model.GroupComment
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.POST

/** Posts comments (and replies) under a group's records. */
class GroupCommentHelper private constructor() {

    abstract class Callback<T> {
        abstract fun onSuccess(t: T)
        abstract fun onFailure()
    }

    interface CommentApi {
        @POST("xueba/comment/add")
        fun add(@Body comment: GroupComment): Observable<ResultResponse<GroupComment>>
    }

    /** The callback gets the comment as the server saved it. */
    fun submit(comment: GroupComment, callback: Callback<GroupComment>) {
        RetrofitHelper.create(CommentApi::class.java).add(comment)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val saved = it.result
                // Success needs both the Success result code and a non-null result; any other
                // answer, and any request error, calls onFailure instead.
                if (it.code == ResultCode.Success && saved != null) callback.onSuccess(saved) else callback.onFailure()
            }, { callback.onFailure() })
    }

    companion object {
        private val helper = GroupCommentHelper()

        @JvmStatic
        fun get() = helper
    }
}
