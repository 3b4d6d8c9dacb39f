package com.zero.xbzx.data

import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.utils.ToastUtils

/** Files and videos of the server's pages: downloaded by the system's download manager, or played. */
object FileDownloader {

    /** Saves the file under Downloads, its progress in the notifications. */
    @JvmStatic
    fun download(url: String, activity: Activity) {
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment ?: "download")
        (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        ToastUtils.show("开始下载")
    }

    /** Plays the video in the player the device offers. */
    @JvmStatic
    fun playVideo(url: String, activity: AppBaseActivity<*, *>) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"))
        } catch (e: ActivityNotFoundException) {
            ToastUtils.show("没有可以播放视频的应用")
        }
    }
}
