package com.zero.xbzx.api.app.mode

import java.io.Serializable

/** The ad that the splash opens before the app: its picture and how many seconds it stays. */
class CommerInfo : Serializable {
    var id: String? = null
    var image: String? = null
    var duration: Int = 3
}
