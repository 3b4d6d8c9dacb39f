package com.zero.xbzx.common.analytics

import android.util.Log

/** Records the app's named events (sign-in kinds, screen actions) in the log. */
object EventTracker {

    @JvmStatic
    fun track(name: String) {
        Log.i("EventTracker", name)
    }
}
