/*
 * Holds the assistant entry row in a list. It shows a welcome line that names the app and links to
 * an intro video. A click on the row downloads that video through FileDownloader for the activity
 * on top of the stack.
 */
package com.zero.xbzx.module.home.adapter

import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.App
import com.zero.xbzx.common.manager.ActivityStack
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.data.FileDownloader
import com.zero.xbzx.config.AppConfigHolder
import com.zero.xbzx.module.guide.store.GuideStateStore
import com.zero.xbzx.common.analytics.EventTracker
import com.zero.xbzx.teacher.R
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper

class XBAssistantHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val latestMessageText : TextView

    init {
        latestMessageText = itemView.findViewById(R.id.tv_latest_message)

        // A video URL stored in GuideStateStore is used when it is non-blank. If it is null or
        // blank, the fixed built-in URL is used.
        itemView.setOnClickListener{
            val videoUrl = GuideStateStore.getVideoUrl()
            if (videoUrl == null || videoUrl.isBlank()){
                playVideo("http://im.vendor.example/official/老师端3.0产品介绍.mp4")
            } else {
                playVideo(videoUrl)
            }
        }
        // The app name from AppConfigHolder appears twice. Html.fromHtml renders the font color
        // and underline tags in the second part.
        var html = "欢迎来到${AppConfigHolder.config.appName}，带你<font color=\"#008CFF\"><u>一分钟了解${AppConfigHolder.config.appName}</u></font>"
        latestMessageText.text = Html.fromHtml(html)
    }

    /**
     * Without an SD card the user sees a toast and nothing downloads. Otherwise the top activity
     * is cast to AppBaseActivity and passed with the URL to FileDownloader. The event is tracked
     * only when a download is started.
     */
    fun playVideo(url : String?){
        if (!FileHelper.isSdCardExist()){
            ToastUtils.show(App.getInstance().getContext().getString(R.string.this_device_no_sdcard))
            return
        }
        val currentActivity = ActivityStack.getInstance().getTopActivity()
        FileDownloader.download(url!! , currentActivity as AppBaseActivity<*, *>)
        EventTracker.track("serviceUnderstandXB")
    }
}
