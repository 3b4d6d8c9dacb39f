package com.zero.xbzx.data

import android.content.Intent
import android.net.Uri
import com.zero.xbzx.common.mvp.AppBaseActivity

/** Plays the app's help videos from the server. */
object FileDownloader {
    /** Hands the video to the phone's player. */
    @JvmStatic
    fun playVideo(url: String, activity: AppBaseActivity<*, *>) {
        activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"))
    }
}
