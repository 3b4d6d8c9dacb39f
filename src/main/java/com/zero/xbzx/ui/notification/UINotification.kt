package com.zero.xbzx.ui.notification

import android.app.NotificationManager
import android.content.Context
import com.zero.xbzx.App

/** The app's notifications in the status bar, one per message (tagged with its id). */
object UINotification {
    @JvmStatic
    fun cancelByMessageId(messageId: String?) {
        val manager = App.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(messageId, 0)
    }
}
