package com.zero.xbzx.data

import android.app.Activity
import android.os.Environment
import com.zero.xbzx.common.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Okio
import java.io.File
import java.io.IOException

/** Downloads a file into the app's movies folder and tells the user where it went. */
object FileDownloader {
    private val client = OkHttpClient()

    fun download(url: String, activity: Activity) {
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: activity.filesDir
        val target = File(dir, url.substringAfterLast('/'))
        ToastUtils.show("开始下载")
        Observable.fromCallable {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP " + response.code())
                Okio.buffer(Okio.sink(target)).use { it.writeAll(response.body()!!.source()) }
            }
            target
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ToastUtils.show("已下载到 " + it.path) }) { ToastUtils.show("下载失败，请稍后重试") }
    }
}
