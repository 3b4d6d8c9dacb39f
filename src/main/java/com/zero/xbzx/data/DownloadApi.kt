package com.zero.xbzx.data

import g.a.l
import i.h0
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApi {
    @Streaming
    @GET
    fun download(@Url url: String): l<h0>
}
