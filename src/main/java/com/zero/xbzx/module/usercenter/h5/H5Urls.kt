package com.zero.xbzx.module.usercenter.h5

import com.zero.xbzx.config.AppConfig

/** The server's web pages that screens open. */
object H5Urls {
    /** The teacher's training test. */
    val TRAIN_TEST_URL: String
        get() = AppConfig.getBaseUrl() + "h5/train/test.html"
}
