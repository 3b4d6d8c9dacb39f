package com.zero.xbzx.data

import com.zero.xbzx.common.okhttp.GsonCreator
import com.zero.xbzx.module.login.model.UserInfo
import com.zero.xbzx.module.user.session.UserSession

/** Keeps the user that sign-in returned as the app's session. */
object UserDataCenter {

    @JvmStatic
    fun saveUserInfo(info: UserInfo) {
        UserSession.save(info.token, GsonCreator.getGson().toJsonTree(info).asJsonObject)
    }
}
