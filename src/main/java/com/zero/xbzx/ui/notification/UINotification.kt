package com.zero.xbzx.ui.notification

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.zero.xbzx.App

/** The app's notifications in the status bar, one per message (tagged with its id). */
object UINotification {
    @JvmStatic
    fun cancelByMessageId(messageId: String?) {
        val manager = App.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(messageId, 0)
    }

    @JvmStatic
    fun cancel(id: Int) {
        val manager = App.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(id)
    }

    /** The user lets the app show notifications. */
    @JvmStatic
    fun isAllowNotify(): Boolean = NotificationManagerCompat.from(App.getInstance().getContext()).areNotificationsEnabled()

    /** Opens the system page of the app's notification settings. */
    @JvmStatic
    fun openNotificationSetting() {
        val context = App.getInstance().getContext()
        context.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
