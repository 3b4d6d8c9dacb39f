/*
 * Holds the Retrofit interface that fetches a picture by its full URL as a streamed, unbuffered
 * body.
 */
package com.zero.xbzx.module.image.api

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/** Pictures on the server. */
class ImageServices {

    interface ImageDownloadApi {
        @Streaming
        @GET
        fun download(@Url url: String): Observable<ResponseBody>
    }
}
