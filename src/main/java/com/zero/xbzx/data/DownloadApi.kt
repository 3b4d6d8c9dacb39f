/*
 * Streaming Retrofit GET to a caller-given URL, so the body isn't buffered in memory.
 */
package com.zero.xbzx.data

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApi {
    @Streaming
    @GET
    fun download(@Url url: String): Observable<ResponseBody>
}
