package com.zero.xbzx.module.time.sync

import com.zero.xbzx.module.user.session.UserSession

/** The server's clock: this device's clock less the offset the server's answers showed. */
object TimeSync {

    /** The server's time now, in milliseconds. */
    @JvmStatic
    fun now(): Long = System.currentTimeMillis() - UserSession.getServerTimeOffset()
}
