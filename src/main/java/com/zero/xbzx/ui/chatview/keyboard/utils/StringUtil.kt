package com.zero.xbzx.ui.chatview.keyboard.utils

import java.util.UUID

object StringUtil {
    /** A new id of 36 characters. */
    @JvmStatic
    fun get36UUID(): String = UUID.randomUUID().toString()
}
